/*
 * Shows a package that is in progress, with the courier's position on the form's map. onCreate
 * fills the PackageFormView from the "package" extra and then starts the courier-location display
 * inherited from TrackingBaseActivity. Each location result comes back through
 * handleCourierLocationDownloaded and is passed on to the form's map. Up closes the screen.
 */
package com.velvatro.dotodo.application.sender.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.activity.tracking.TrackingBaseActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.network.common.GetCourierLocationTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class InProgressActivity extends TrackingBaseActivity implements
GetCourierLocationTask.CourierLocationCallback{

    Toolbar toolbar;
    FontView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_progress_package);
        initViews();
        initToolbar(toolbar);

        // pack and packageFormView are not declared here. They are fields inherited from
        // TrackingBaseActivity, which this class fills before any tracking starts.
        pack = (Pack) getIntent().getSerializableExtra("package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run first, because it assigns packageFormView and prepares its map before
        // the package is put in.
        packageFormView.inputPackage(pack);
        startCourierLocationShowingOnPackageView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.menu_in_progress));

        packageFormView = (PackageFormView) findViewById(R.id.package_form_view_in_progress);
        packageFormView.setUpForGoogleMapUsage(this);
    }

    @Override
    public void handleCourierLocationDownloaded(ErrorBundle errorBundle, LatLng courierLatLng) {
        // The error bundle and the location are forwarded together, so the form receives failures
        // as well as positions.
        packageFormView.refreshMapUI(errorBundle, courierLatLng);
    }
}
