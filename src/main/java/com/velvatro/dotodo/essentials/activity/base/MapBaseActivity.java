package com.velvatro.dotodo.essentials.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;

import java.util.List;

/**
 * Map screen with an address autocomplete box and a bottom options area. Subclasses must assign
 * googleMap before markers are drawn or the camera is moved.
 */
public abstract class MapBaseActivity extends BaseActivity {
    //GMap Object
    protected GoogleMap googleMap;

    // Google Places autocomplete object
    protected PlaceAutocompleteFragment autocompleteFragment;

    // bounds for searches
    protected LatLngBounds searchBounds = new LatLngBounds(
            new LatLng(32.174433, -123.085022),
            new LatLng(47.337878, -66.747133)
    );

    // layout to add the buttons / spinners at the bottom, based on use
    protected LinearLayout optionsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load layout
        setContentView(R.layout.activity_map_input);

        // get reference to views
        optionsLayout = (LinearLayout) findViewById(R.id.options_layout);
        // The fragment comes from activity_map_input, so setContentView must run before this
        // lookup, or the result is null and the setFilter call below fails.
        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // set allowed filter for address only
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                .build();
        autocompleteFragment.setFilter(autocompleteFilter);

        // setting region bounds for the search
        autocompleteFragment.setBoundsBias(searchBounds);

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                addressAutoCompleteSelected(place);
                Log.i("Place-API", "Place: " + place.getName() + ", " + place.getAddress() + ", " + place.getLatLng());
            }

            @Override
            public void onError(Status status) {
                Log.i("Place-API", "An error occurred: " + status);
            }
        });
    }

    /**
     * called when user selects an suggested address from auto complete list
     * @param place selected place info
     */
    protected void addressAutoCompleteSelected(Place place){
        if (null != place && null != place.getLatLng()) {
            // Zooms to level 16 over 400 ms when a place with coordinates is selected. A null
            // place or a place without coordinates is ignored.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 16), 400, null);
        }

    }

    /**
     * Adds options in the layout at the bottom to be used as spinner if your activity needs some
     *
     * @param str String value to show on the button
     * @return Button object created to be added if user wants to set special handlers
     */
    public Button addOptions(String str){
        Button button = new Button(this);
        button.setText(str);
        button.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        // set top margin
        int dpValue = 8;
        float d = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels, rounding to the nearest value. At density 2.0, 8 * 2 + 0.5 =
        // 16.5 gives 16 px; at 1.5, 12.5 gives 12 px.
        int margin = (int) (dpValue * d + 0.5f); // margin in pixels
        layoutParams.setMargins(0, margin, 0, 0);

        button.setLayoutParams(layoutParams);

        // Buttons stack in the order added, each 8 dp below the previous one.
        optionsLayout.addView(button);

        return button;
    }

    /**
     * creates object of {@link MarkerOptions} from the address bundle
     *
     * @param addressBundle address from which the marker needs to be loaded
     *
     * @return created MarkerOptions object
     */
    private MarkerOptions getMarkerOptionsFromAddress(AddressBundle addressBundle){
        // A centre anchor places the middle of the icon on the coordinate instead of its bottom
        // edge.
        return new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.prev_pin_drop_ic))
                .position(addressBundle.getLatLng());
    }

    /**
     * draws markers on the map
     *
     * @param addressList addresses to mark
     */
    public void drawMarkers(List<AddressBundle> addressList){
        // Adds markers without clearing existing ones, so repeated calls stack duplicates. The
        // list must not be null.
        for(AddressBundle addressBundle: addressList){
            MarkerOptions markerOptions = getMarkerOptionsFromAddress(addressBundle);
            googleMap.addMarker(markerOptions);
        }
    }
}
