// Stand-in for Google Play services: PlaceAutocompleteFragment, an empty view that takes no room (there is no place search here).
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocompleteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Childless, so it measures to no height; a bare View would fill the height it is offered.
        return new FrameLayout(getActivity());
    }

    public void setFilter(AutocompleteFilter filter) {
    }

    public void setBoundsBias(LatLngBounds bounds) {
    }

    // Never called back: nothing can be searched.
    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
    }
}
