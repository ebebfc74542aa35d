/*
 * Polls the courier's location for a package every five seconds and hands each result to the
 * package view's map. Subclasses set pack and packageFormView, then call
 * startCourierLocationShowingOnPackageView, which runs the first request at once. Each run starts
 * a GetCourierLocationTask with this activity as callback and reposts itself, and onDestroy ends
 * the loop.
 */
package com.velvatro.dotodo.essentials.activity.tracking;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.network.common.GetCourierLocationTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.form.PackageFormView;

/**
 * TrackingBaseActivity is base Activity for showing the tracking of the package which has been shipped
 */

public class TrackingBaseActivity extends BaseActivity implements GetCourierLocationTask.CourierLocationCallback {

    /**
     * Delay between polls in milliseconds: 5 * 1000 = 5000.
     */
    final long COUR_LOC_REFRESH_RATE = 5 * 1000;
    private Handler mapRefresherHandler = new Handler();

    protected Pack pack;
    protected PackageFormView packageFormView;

    /**
     * Each call posts another copy of the self-reposting runnable, so calling it twice runs two
     * interleaved polling loops.
     */
    public void startCourierLocationShowingOnPackageView() {
        mapRefresherHandler.post(mapRefresherRunnable);
    }

    //Map Refresher Handler to refresh the courier location on the map
    private Runnable mapRefresherRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("PackageFromView", "refreshing Map");
            GetCourierLocationTask trackingAsync = new GetCourierLocationTask(TrackingBaseActivity.this, TrackingBaseActivity.this, pack);
            trackingAsync.execute();
            // A new task is started on every tick, whether or not the previous one has returned.
            mapRefresherHandler.postDelayed(this, COUR_LOC_REFRESH_RATE);
        }
    };

    @Override
    public void handleCourierLocationDownloaded(ErrorBundle error, LatLng location) {
        packageFormView.refreshMapUI(error, location);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the runnable, so no further polling task is started after
        // destruction.
        mapRefresherHandler.removeCallbacks(mapRefresherRunnable);
    }
}
