// Stand-in for Google Play services: MapFragment, a light grey view with one GoogleMap that keeps camera and markers (no map is drawn).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /**
     * Any thread works here; Play services requires the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (googleMap == null) {
            googleMap = new GoogleMap();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }
}
