/*
 * Adds an Options button to the map address screen. Its dialog either moves the camera to the last
 * known location or applies the logged-in user's saved address. If the saved address has no
 * coordinates, an input dialog collects one, GeocoderTask resolves it, and a confirmation dialog
 * shows the suggested address before it becomes addressChoosen. When the launching intent asks for
 * it, previous destinations are downloaded after the map is ready and drawn as markers. onDestroy
 * detaches the dialog and task callbacks that were created on demand.
 */
package com.velvatro.dotodo.essentials.activity.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.address.AddressConfirmationDialog;
import com.velvatro.dotodo.essentials.dialog.address.AddressInputDialog;
import com.velvatro.dotodo.essentials.dialog.address.LocationOptionsDialog;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.network.common.GetPreviousDestinations;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.network.geocoding.GeocoderTask;
import com.velvatro.dotodo.essentials.network.geocoding.ReverseGeocoderTask;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import java.util.List;

public abstract class DetailedAddressMapInputActivity extends MapInputActivty
implements GetPreviousDestinations.PreviusDestinactionsDownloaded,
        GeocoderTask.GeocoderCallbacks, AddressInputDialog.AddressInputCallback,
        AddressConfirmationDialog.AddressConfirmationCallback,
        LocationOptionsDialog.LocationOptionSelectedCallback{

    Button optionsBtn;
    boolean hideMyAddressOptions;
    LocationOptionsDialog locationOptionDialog;
    ReverseGeocoderTask reverseGeocoderTask;

    /**
     * Set from the "download-prev-dest" extra. It stays false when the intent has no extras or no
     * such key.
     */
    boolean downloadPrevDestinations;
    GetPreviousDestinations getPreviousDestinations;
    GeocoderTask geocoderTask;
    AddressInputDialog addressInputDialog;
    AddressConfirmationDialog addressConfirmationDialog;
    /**
     * Kept from the last successful geocoding result.
     */
    String didYouMeanAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // addOptions appends the button to the bottom options layout. Clicks then reach onClick
        // below.
        optionsBtn = addOptions(getString(R.string.options));
        optionsBtn.setOnClickListener(this);

        // getExtras is null when launched without extras, for example through
        // switchActivity(Class). Both flags then keep their default of false.
        if(getIntent().getExtras() != null){
            hideMyAddressOptions = getIntent().getExtras().getBoolean("options-hide-my-address", false);
            downloadPrevDestinations = getIntent().getExtras().getBoolean("download-prev-dest", false);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Starting the download only after super.onMapReady has run means drawMarkers, which adds
        // to googleMap, runs after the map has been handed over.
        if(downloadPrevDestinations){
            downloadPreviousDestinations();
        }
    }

    private void downloadPreviousDestinations(){
        getPreviousDestinations = new GetPreviousDestinations(this, this);
        // Registering the task makes BaseActivity.onDestroy call removeNetworkListener on it.
        addTaskForCallbackClearing(getPreviousDestinations);

        getPreviousDestinations.execute();
    }

    @Override
    public void handlePreviousDestinationsDownloaded(ErrorBundle errorBundle, List<AddressBundle> previousAddresses) {
        // A null errorBundle means success. previousAddresses is then drawn with the
        // prev_pin_drop_ic marker.
        if(errorBundle == null){
            // set loaded addresses to markers
            drawMarkers(previousAddresses);

        }else{
            // show error
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleGeocoding(ErrorBundle errorBundle, LatLng addressLatLng, String didYouMeanAddress) {
        // The coordinates are stored before the user confirms, as strings. For example, 40.7
        // becomes "40.7", and handleAddressConfirmation parses it back with Double.parseDouble.
        if(errorBundle == null){
            this.didYouMeanAddress = didYouMeanAddress;
            addressChoosen.latitude = "" + addressLatLng.latitude;
            addressChoosen.longitude = "" + addressLatLng.longitude;

            addressConfirmationDialog = new AddressConfirmationDialog(this, didYouMeanAddress);
            addressConfirmationDialog.addAddressConfirmationCallback(this);
            addressConfirmationDialog.show();
        }else{

            // dismiss dialog
            addressInputDialog.dismiss();

            // The input dialog is dismissed before the error is shown, so a failed geocode closes
            // the whole input flow.
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleAddressConfirmation(boolean confirmation) {
        // Only a positive answer closes the input dialog. A negative one leaves it open, with the
        // geocoded coordinates already written into addressChoosen.
        if(confirmation){
            addressInputDialog.dismiss();

            addressTv.setText(addressChoosen.toShortAddress());
            selectAddresBtn.setEnabled(true);
            // As for the saved address: the camera move must not replace the confirmed address.
            doCameraChangedOperations = false;
            // The camera moves to the confirmed point at zoom 16 over 400 ms, the same as an
            // autocomplete selection.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(addressChoosen.latitude),
                            Double.parseDouble(addressChoosen.longitude)),
                    16), 400, null);
        }
    }

    @Override
    public void handleLocationOptionSelected(LocationOptionsDialog.LocationOption locationOption) {
        if(locationOption.equals(LocationOptionsDialog.LocationOption.CURRENT_LOCATION)){
            // This comes from the shared location manager. It is null when no fix is available
            // yet, which leads to the error dialog below.
            Location location = GoogleApiLocationManager.getInstance(this).getLastKnownLocation();

            if(location != null){
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        16), 400, null);
            }else{
                DialogHelper.showErrorDialog(this, getString(R.string.location_not_reachable));
            }
        }else if(locationOption.equals(LocationOptionsDialog.LocationOption.MY_ADDRESS)){
            User user = UserCacher.getLoggedInUser(this);

            // A user without coordinates goes through the input, geocode and confirm path. save is
            // set to true only on this path.
            if(user.isAddressLatLngDeficient()){
                // show dialog to input new address
                save = true;

                addressInputDialog = new AddressInputDialog(this);
                addressInputDialog.addAddressInputCallback(this);
                addressInputDialog.show();
            }else{
                officeAndFloorDialogNeeded = false;
                // addressChoosen now refers to the user's own bundle object. Both flags are
                // cleared before the camera moves, as in handleAddressConfirmation.
                addressChoosen = user.addressBundle;
                addressTv.setText(addressChoosen.toShortAddress());
                selectAddresBtn.setEnabled(true);
                doCameraChangedOperations = false;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(addressChoosen.latitude),
                                Double.parseDouble(addressChoosen.longitude)),
                        16), 400, null);
            }
        }
    }

    @Override
    public void handleAddressInput(AddressBundle addressBundle) {
        // The bundle is replaced before geocoding, so handleGeocoding writes the coordinates into
        // this same bundle.
        addressChoosen = addressBundle;

        geocoderTask = new GeocoderTask(this, addressChoosen);
        geocoderTask.addGeocoderCallback(this);
        geocoderTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each of these is created only on demand, hence the null checks before their callbacks
        // are removed.
        if(addressInputDialog != null){
            addressInputDialog.removeAddressInputCallback();
        }
        if(geocoderTask != null){
            geocoderTask.removeGeocoderCallback();
        }
        if(locationOptionDialog != null){
            locationOptionDialog.removeLocationOptionSelected();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Other views are handled by super.onClick. Only the Options button opens the dialog.
        if(v.equals(optionsBtn)){

            // A new dialog is built on each click. The field keeps the latest one so onDestroy can
            // detach its callback.
            locationOptionDialog = new LocationOptionsDialog(this);
            locationOptionDialog.hideMyAddressOptions(hideMyAddressOptions);
            locationOptionDialog.addLocationOptionSelected(this);
            locationOptionDialog.show();
        }
    }

}
