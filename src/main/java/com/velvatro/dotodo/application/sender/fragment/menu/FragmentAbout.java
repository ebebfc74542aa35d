/*
 * Inflates the sender's About layout and keeps a reference to its webpage link text view. No
 * further behaviour is added on top of BaseFragment, so the screen shows only what the layout
 * itself defines.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

public class FragmentAbout extends BaseFragment {

    TextView aboutUsLinkTv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_sender, container, false);
        aboutUsLinkTv = (TextView)rootView.findViewById(R.id.about_us_webpage_link_tv);
        return rootView;
    }
}
