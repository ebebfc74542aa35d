/*
 * Lets the user pick an address by panning a map under a fixed center marker. Once the map is
 * ready it centers on the last known location. Each camera move records the center point and
 * restarts a 500 ms ticking runnable, and when the camera stays put for one tick a reverse
 * geocoding task runs for the new point. The geocoded address enables the select button. Pressing
 * it either returns the address at once, or first shows an office and floor dialog whose answer is
 * checked and then returned as the activity result, or passed to the subclass's saveUserAddress
 * when save is set.
 */
package com.velvatro.dotodo.essentials.activity.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.activity.base.MapBaseActivity;
import com.velvatro.dotodo.essentials.dialog.address.OfficeFloorDialog;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.network.geocoding.ReverseGeocoderTask;

/**
 * Map Activity activity is the top level activity for google map.
 */
public abstract class MapInputActivty extends MapBaseActivity
        implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraChangeListener, ReverseGeocoderTask.LocationAddressCallback, OfficeFloorDialog.OfficeFloorCallback {

    Button selectAddresBtn;
    TextView addressTv;
    ImageView mapCenterIv;

    /**
     * pointChoosen is the camera target from the latest handled camera change; prevPointChoosen is
     * the last point the counter checked, so an unchanged point is not geocoded twice.
     */
    LatLng pointChoosen;
    LatLng prevPointChoosen;

    ReverseGeocoderTask reverseGeocoderTask;
    protected AddressBundle addressChoosen;
    protected OfficeFloorDialog officeFloorDialog;

    /**
     * When false, the next camera change is ignored and the flag is set back to true, so it
     * suppresses exactly one change.
     */
    boolean officeAndFloorDialogNeeded=true;
    boolean doCameraChangedOperations = true;

    /**
     * When true, an accepted office and floor answer goes to saveUserAddress instead of finishing
     * the activity; it is reset after one use.
     */
    protected boolean save = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The office and floor dialog is skipped only when the caller passes 0
        if (getIntent().getExtras() != null) {
            // Any value other than 0, including the 1001 default when the extra is absent, keeps
            // the dialog enabled.
            int needInt = getIntent().getExtras().getInt("need_office_dialog", 1001);
            if (needInt == 0) {
                officeAndFloorDialogNeeded = false;
            }
        }
        // Starting from (0,0) means the first settled camera point, unless it is exactly (0,0),
        // counts as changed and gets geocoded.
        prevPointChoosen = new LatLng(0, 0);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so the views and the camera listener are set up
        // there rather than here.
        mapFragment.getMapAsync(this);
    }

    private void initGoogleMap(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Registering this activity drives the whole stand-still and geocoding cycle through
        // onCameraChange.
        this.googleMap.setOnCameraChangeListener(this);
        this.googleMap.setMyLocationEnabled(true);
        log("Initing google map.");
    }

    @Override
    public void onMapReady(GoogleMap map) {
        initGoogleMap(map);
        selectAddresBtn = (Button) findViewById(R.id.select_address_map_btn);
        selectAddresBtn.setOnClickListener(MapInputActivty.this);
        selectAddresBtn.setEnabled(false);
        addressTv = (TextView) findViewById(R.id.map_address_tv);
        mapCenterIv = (ImageView) findViewById(R.id.map_center_point_iv);
        Location lastLocation = GoogleApiLocationManager.getInstance(this).getLastKnownLocation();
        if (lastLocation != null) {
            // Moving the camera fires onCameraChange, which starts the first geocoding for the
            // user's position at zoom 16; without a last location the camera is not moved and an
            // error dialog is shown.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16.0f));
        } else {
            DialogHelper.showErrorDialog(this, getString(R.string.location_not_reachable));
        }
        log("on Map Ready.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are detached so a dialog or geocoding task that finishes after destruction
        // does not call into this activity; removing counterRunnable ends its self-reposting 500
        // ms loop.
        if (officeFloorDialog != null) {
            officeFloorDialog.removeOfficeFloorCallback();
        }
        if (reverseGeocoderTask != null) {
            reverseGeocoderTask.removeLocationAddressCallback();
        }
        if (cameraStandStillHandler != null && counterRunnable != null) {
            cameraStandStillHandler.removeCallbacks(counterRunnable);
        }
    }

    Handler cameraStandStillHandler;
    CounterRunnable counterRunnable;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The visible bounds bias the autocomplete search to the area on screen, and they are
        // refreshed even for a change that is otherwise skipped.
        searchBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        Log.i("BOUND_BIAS", searchBounds.toString());
        autocompleteFragment.setBoundsBias(searchBounds);
        Log.i("CameraChanged", "dis: " + cameraPosition.target);
        Log.i("doCameraChangedOper", "doCameraChangedOperations: " + doCameraChangedOperations);
        if (doCameraChangedOperations) {
            pointChoosen = cameraPosition.target;

            // Restart the stand-still counter on every camera change.
            if (cameraStandStillHandler != null && counterRunnable != null) {
                cameraStandStillHandler.removeCallbacks(counterRunnable);
            }
            // A fresh runnable starts with countCurrent at 0, so geocoding waits a full tick after
            // the last movement.
            cameraStandStillHandler = new Handler();
            counterRunnable = new CounterRunnable();
            // post counterRunnable to the handler now
            cameraStandStillHandler.post(counterRunnable);
        } else {
            doCameraChangedOperations = true;
        }
    }

    /**
     * Call back reverseLocation Address download has completed
     */
    @Override
    public void handleReverseGeocoding(ErrorBundle errorBundleReturned, AddressBundle addressBundleReturned) {
        if (errorBundleReturned == null) {
            // The button was disabled when the task started and only success enables it again, so
            // after an error addressChoosen still holds the previous address.
            selectAddresBtn.setEnabled(true);
            addressChoosen = addressBundleReturned;
            addressTv.setText(addressBundleReturned.toShortAddress());
        } else {
            addressTv.setText(errorBundleReturned.getErrorMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // addressChoosen is null until the first successful reverse geocoding; the button is
        // enabled only after one, or once the saved address is taken.
        if (view.equals(selectAddresBtn)) {
            if (officeAndFloorDialogNeeded)
                popUpOfficeAndFloorDialog(addressChoosen);
            else
                finishWithAddress(addressChoosen);
        }
    }

    protected void popUpOfficeAndFloorDialog(AddressBundle addressBundle) {
        officeFloorDialog = new OfficeFloorDialog(this, addressBundle);
        officeFloorDialog.addOfficeFloorCallback(this);
        officeFloorDialog.show();
    }

    @Override
    public void handleOfficeFloorChosen(boolean skipped, AddressBundle addressBundle) {
        // Not skipped but with both office suite and floor empty, or skipped with either one
        // filled, are contradictions: an error is shown and the dialog stays open for another
        // answer.
        if (!skipped && addressBundle.officeSuite==null && addressBundle.floor==null) {
            DialogHelper.showErrorDialog(MapInputActivty.this, getString(R.string.press_skipp_if_you_want));
        } else if (skipped && (addressBundle.officeSuite!=null || addressBundle.floor!=null)) {
            DialogHelper.showErrorDialog(MapInputActivty.this, getString(R.string.press_continue_if_you_want));
        } else {
            // In save mode the dialog is not dismissed here, and the address goes to the subclass
            // instead of back to the caller.
            if (save) {
                save = false;
                saveUserAddress(addressBundle);
            } else {
                officeFloorDialog.dismiss();
                finishWithAddress(addressBundle);
            }
        }
    }

    protected void finishWithAddress(AddressBundle addressBundle) {
        Log.i("address-return", addressBundle.toString());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("address-return", addressBundle);
        // The caller reads the AddressBundle from the "address-return" extra of a RESULT_OK
        // result.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Subclasses store the chosen address; it is called only from handleOfficeFloorChosen when
     * save is true.
     */
    protected abstract void saveUserAddress(AddressBundle addressBundle);

    /**
     * Runnable that starts reverse geocoding once the map camera has stood still
     * for COUNT_MAX ticks.
     */
    public class CounterRunnable implements Runnable {
        public int countCurrent = 0;
        private final int COUNT_MAX = 2;

        @Override
        public void run()
        {
            // The runnable is posted at once on a camera change, so the first run sets the count
            // to 1 and the run 500 ms later reaches 2. With no further movement, geocoding starts
            // about 500 ms after the last change, and the loop then keeps ticking, checking again
            // every second.
            countCurrent++; // increase the count

            // when count reaches COUNT_MAX
            if (countCurrent == COUNT_MAX) {
                countCurrent = 0;
                // Because prevPointChoosen is updated below, a resting camera is geocoded once,
                // not on every second tick.
                if (!prevPointChoosen.equals(pointChoosen)) {
                    Log.i("CameraChanged", "reverseGeocoding now");
                    reverseGeocoderTask = new ReverseGeocoderTask(MapInputActivty.this, pointChoosen);
                    reverseGeocoderTask.addLocationAddressCallback(MapInputActivty.this);
                    reverseGeocoderTask.execute();
                    // The button stays disabled while the request runs, so an address for an old
                    // point cannot be selected.
                    selectAddresBtn.setEnabled(false);
                }
                prevPointChoosen = pointChoosen;
            }
            cameraStandStillHandler.postDelayed(this, 500); // tick interval
        }
    }
}
