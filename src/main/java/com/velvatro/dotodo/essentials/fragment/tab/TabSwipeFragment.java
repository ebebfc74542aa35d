/*
 * Builds its view in code: a vertical layout with, for each tab title, a title text and a
 * SwipeRefreshLayout around a ListView. Each page has its own PackageAdapter, and the page's
 * position indexes both parallel lists. A subclass supplies the status and implements
 * startDownload(position), which is expected to end in refreshUI with the same position. Every row
 * click goes to this fragment as the list's OnItemClickListener, and row links call
 * handlePackageInteraction.
 */
package com.velvatro.dotodo.essentials.fragment.tab;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.adapter.PackageAdapter;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.text.FontView;

import java.util.ArrayList;
import java.util.List;

/**
 * A package list screen with one page per title of the "tab_titles" argument. Each page is a
 * pull-to-refresh list of packages in the subclass's status; a page loads when it is first shown
 * and on every pull.
 */
public abstract class TabSwipeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PackageAdapter.PackageInteractionCallback {

    /**
     * Parallel to packageAdapters and to the tab titles: index i is page i. Both lists are rebuilt
     * in every onCreateView.
     */
    List<SwipeRefreshLayout> swipeRefreshLayouts;
    List<PackageAdapter> packageAdapters;

    /**
     * In this class only refreshUI turns a page's spinner off, so an implementation that never
     * calls it leaves the page spinning.
     */
    public abstract void startDownload(int position);

    /**
     * Called once per page while the view is built, so it must be safe to call repeatedly.
     */
    public abstract PackageStatus initAndGetPackageStatus();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with a "tab_titles" string array; without arguments
        // getArguments returns null and this line throws.
        String[] tabTitles = getArguments().getStringArray("tab_titles");
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        swipeRefreshLayouts = new ArrayList<>();
        packageAdapters = new ArrayList<>();

        for (int i = 0; i < tabTitles.length; i++) {
            // A final copy of i, so each page's refresh listener loads its own page and not the
            // loop's last value.
            final int position = i;
            FontView titleTv = new FontView(getActivity());
            titleTv.setText(tabTitles[i]);
            // The padding values are pixels, not dp.
            titleTv.setPadding(24, 16, 24, 16);
            rootView.addView(titleTv);

            PackageAdapter packageAdapter = new PackageAdapter(getActivity(), initAndGetPackageStatus());
            packageAdapter.addPackageInteractionCallback(this);
            ListView listView = new ListView(getActivity());
            listView.setAdapter(packageAdapter);
            listView.setOnItemClickListener(this);

            SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green_dark));
            swipeRefreshLayout.addView(listView);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    startDownload(position);
                }
            });
            // A height of 0 with weight 1 makes the pages share the height left over after the
            // titles equally; with two pages, each list gets half.
            rootView.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            swipeRefreshLayouts.add(swipeRefreshLayout);
            packageAdapters.add(packageAdapter);
        }

        // Runs after every page exists, so a startDownload that answers at once finds its layout
        // and adapter at that index; each page starts with its spinner on.
        for (int i = 0; i < tabTitles.length; i++) {
            swipeRefreshLayouts.get(i).setRefreshing(true);
            startDownload(i);
        }
        return rootView;
    }

    /**
     * Called for the Delete or receipt link of a row; subclasses that offer one override it.
     */
    @Override
    public void handlePackageInteraction(Pack pack) {
    }

    /**
     * Stops the page's spinner and shows the packages, or the error.
     */
    public void refreshUI(int position, List<Pack> packageList, ErrorBundle errorBundle) {
        // The spinner stops on both success and error.
        swipeRefreshLayouts.get(position).setRefreshing(false);
        if (errorBundle == null) {
            PackageAdapter packageAdapter = packageAdapters.get(position);
            // Clearing first replaces the rows, so a second pull shows each package once instead
            // of appending a copy; on error the old rows stay.
            packageAdapter.clear();
            packageAdapter.addAll(packageList);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }
}
