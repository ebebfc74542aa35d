/*
 * A circular image that opens the EasyImage photo chooser when tapped, with a thin gray border set
 * at construction. The chooser is opened from whichever Activity or Fragment was last passed to
 * initContextForPhoto, so one of those methods has to be called before the first tap.
 */
package com.velvatro.dotodo.essentials.view.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvatro.dotodo.essentials.R;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.aprilapps.easyphotopicker.EasyImage;

public class ImageForm extends CircleImageView implements View.OnClickListener {
    /**
     * Holds either an Activity or a Fragment; each initContextForPhoto call replaces the previous
     * value.
     */
    Object photoContext;

    public ImageForm(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // The view listens to its own clicks, so every tap goes to openImagePicker.
        setOnClickListener(this);
        initBorder();
    }

    public void initContextForPhoto(Activity activity) {
        photoContext = activity;
    }

    public void initContextForPhoto(Fragment fragment) {
        photoContext = fragment;
    }

    private void initBorder() {
        setBorderWidth(2);
        setBorderColor(getContext().getResources().getColor(R.color.background_gray_darker));
    }

    public void openImagePicker() {
        // The Fragment case is checked first; any other value takes the Activity branch and is
        // cast to Activity.
        if (photoContext instanceof Fragment) {
            Fragment fragment = (Fragment) photoContext;
            EasyImage.openChooser(fragment, getContext().getString(R.string.please_choose));
        } else {
            Activity activity = (Activity) photoContext;
            EasyImage.openChooser(activity, getContext().getString(R.string.please_choose));

        }
    }

    @Override
    public void onClick(View v) {
        openImagePicker();
    }
}
