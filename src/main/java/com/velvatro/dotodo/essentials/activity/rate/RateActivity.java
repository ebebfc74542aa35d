/*
 * Shows a package read from the launch intent's "pack" extra, with its current rating preloaded in
 * a whole-star rating bar, and returns the chosen rating to the caller. Sending with zero stars
 * shows an error. Otherwise the rating goes back as a string under "rating" with RESULT_OK, while
 * cancel and the toolbar home button just finish.
 */
package com.velvatro.dotodo.essentials.activity.rate;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

/**
 * Rate Activity
 */
public class RateActivity extends BaseActivity implements View.OnClickListener {

    Pack pack;

    PackageFormView packageFormView;
    Button cancelBtn, sendRatingBtn;
    RatingBar ratingBar;

    FontView titleTv;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // The launching intent must carry extras with a Pack under "pack"; its yourRating seeds
        // the bar below.
        pack = (Pack) getIntent().getExtras().getSerializable("pack");

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.rating));

        initToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageFormView = (PackageFormView) findViewById(R.id.package_view_rating);
        packageFormView.setUpForGoogleMapUsage(this);
        packageFormView.setShowCompletion(true);
        packageFormView.inputPackage(pack);

        ratingBar = (RatingBar)findViewById(R.id.ratingBar);

        // A step of 1.0 limits the bar to whole stars, so the int cast in onClick loses nothing,
        // e.g. 3.0 becomes 3.
        ratingBar.setStepSize(1.0f);
        ratingBar.setRating(pack.yourRating);

        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of the rating bar's layered progress drawable is the filled-star layer, which is
        // tinted green here.
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);

        cancelBtn = (Button) findViewById(R.id.cancel_rating_btn);
        sendRatingBtn = (Button) findViewById(R.id.send_rating_btn);

        cancelBtn.setOnClickListener(this);
        sendRatingBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int rating = (int) ratingBar.getRating();
        if (v.equals(sendRatingBtn)) {
            // Zero means no star was chosen, which is not accepted as a rating.
            if (rating == 0) {
                DialogHelper.showErrorDialog(this, getString(R.string.please_rate_first));
            } else {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("rating", rating + "");
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.equals(cancelBtn)) {
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home finishes the activity like cancel does, and the event is still passed on to the
        // superclass.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
