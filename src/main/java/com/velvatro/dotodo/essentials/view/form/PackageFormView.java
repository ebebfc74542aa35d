/*
 * Shows one package's details in a form layout and plots its pick-up point, its destination and,
 * when given, a courier position on a Google Map. Callers first call setUpForGoogleMapUsage, which
 * stores the activity and inflates the layout, then setShowCompletion if needed, then
 * inputPackage, which stores the package, fills the views and requests the map. The map arrives
 * asynchronously in onMapReady, which draws markers from the stored package; later refreshMapUI
 * calls redraw them with a courier position. The call button dials the courier or the sender,
 * depending on whether the app's package name contains "sender".
 */
package com.velvatro.dotodo.essentials.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;
import com.velvatro.dotodo.essentials.view.text.FontView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a package view, with all its properties.
 * Pictures can be provided via ImageFetcher.
 */
public class PackageFormView extends LinearLayout implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Null until onMapReady delivers the map, so the marker methods depend on that callback having
     * run.
     */
    GoogleMap googleMap;
    /**
     * Needed to find the map fragment through the activity's fragment manager.
     */
    Activity act;
    /**
     * Set by inputPackage, then read later by the asynchronous map callback and by click handling.
     */
    Pack pack;
    CircleImageView packageIv;
    FontView recipientTv, pickUpDateTv, deliverByTv,
            fromTv, toTv, descTv, weightValueTv, specialNotesValueTv, verifiedByTv, bidWonTv, ratingTv,
            ratingCountTv, courierNotSentLocTv, contactPhoneTv;
    ImageView verifiedImageView;
    Button callBtn;

    /**
     * Read only in inputPackage, so it must be set before that call to take effect.
     */
    boolean showCompletionType = false;

    public PackageFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout is inflated here rather than in the constructor, so every view field stays null
     * until this runs.
     */
    public void setUpForGoogleMapUsage(Activity activity) {
        act = activity;
        init();
    }

    public void setShowCompletion(boolean show) {
        showCompletionType = show;
    }

    /**
     * Initializes the view
     */
    private void init() {
        inflate(getContext(), R.layout.view_package_form, this);

        packageIv = (CircleImageView) findViewById(R.id.package_iv_package);
        recipientTv = (FontView) findViewById(R.id.recipent_name_tv_package_view_form);
        pickUpDateTv = (FontView) findViewById(R.id.pick_up_date_tv_package_view_form);
        deliverByTv = (FontView) findViewById(R.id.deliver_by_date_tv_package_view_form);
        fromTv = (FontView) findViewById(R.id.from_tv_package_view_form);
        toTv = (FontView) findViewById(R.id.to_tv_package_view_form);
        descTv = (FontView) findViewById(R.id.description_tv_package_view_form);
        weightValueTv = (FontView) findViewById(R.id.weight_value_tv_package);
        specialNotesValueTv = (FontView) findViewById(R.id.special_notes_tv_package);
        ratingTv = (FontView) findViewById(R.id.rating_tv_package_view);
        ratingCountTv = (FontView) findViewById(R.id.rating_count_package_view);
        verifiedByTv = (FontView) findViewById(R.id.verified_by_packae_form_tv);
        courierNotSentLocTv = (FontView) findViewById(R.id.courier_not_sent_loc_label_tv);
        contactPhoneTv = (FontView) findViewById(R.id.contact_phone_label_package_view);
        bidWonTv = (FontView) findViewById(R.id.bid_won_tv_package_view_f);
        verifiedImageView = (ImageView) findViewById(R.id.verif_iv_package_form_view);
        callBtn = (Button) findViewById(R.id.contact_btn_package_view);
    }

    /**
     * Requests the Google Map; throws an exception if the Map could not be initialized
     */
    private void requestGoogleMap() {
        // Without an activity there is no fragment manager to look up the map fragment in, so the
        // failure is logged and raised as a RuntimeException.
        if (act == null) {
            String error = "Activity instance was null for a " + getClass().getSimpleName() + ", could not initialize Google Map. Make sure you called 'setUpForGoogleMapUsage(Activity)' function first.";
            Log.e(getClass().getSimpleName(), error);
            throw new RuntimeException(new Exception(error));
        } else {
            MapFragment mapFragment = (MapFragment) act.getFragmentManager().findFragmentById(R.id.map_for_package_view);
            // Registers this view as the callback; onMapReady runs later, once the map is
            // available.
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Refresh the Google Map UI with data (needed in case position updates)
     * @param errorBundle The error if there is one
     * @param courierLatLng The LatLng of the courier
     */
    public void refreshMapUI(ErrorBundle errorBundle, LatLng courierLatLng) {
        // A null error bundle means a courier position is available, so the error label is hidden
        // and the markers are redrawn with the courier included; otherwise only the error message
        // is shown and the existing markers stay.
        if (errorBundle == null) {
            courierNotSentLocTv.setVisibility(GONE);
            refreshMarkers(courierLatLng);
        } else {
            courierNotSentLocTv.setVisibility(VISIBLE);
            courierNotSentLocTv.setText(errorBundle.getErrorMessage());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The settings are applied before drawing, so the first markers appear on an already
        // configured map.
        initGoogleMap(googleMap);
        refreshMarkers();
    }

    /**
     * Called when the Map is ready (asynchronous)
     * @param googleMapParam The Google Map object
     */
    private void initGoogleMap(GoogleMap googleMapParam) {
        googleMap = googleMapParam;
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMyLocationEnabled(false);
    }

    /**
     * Updates the markers on the Map
     */
    public void refreshMarkers() {
        // Clearing first keeps repeated refreshes from stacking duplicate markers. This requires
        // googleMap to have been set by onMapReady.
        googleMap.clear();
        List<Marker> markerList = new ArrayList<>();
        addPackagePositionsToMarkers(markerList);
        moveCameraToMarkers(markerList);
    }

    /**
     * Updates the markers on the Map
     * @param courierLatLng The LatLng of the courier
     */
    public void refreshMarkers(LatLng courierLatLng) {
        googleMap.clear();
        List<Marker> markerList = new ArrayList<>();
        // The courier marker uses a custom pin and the courier's full name as its snippet, so
        // pack.courier must be non-null here.
        markerList.add(googleMap.addMarker(new MarkerOptions().position(courierLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_drop_centered)).title(getContext().getString(R.string.couriers_location)).snippet(pack.courier.firstName + " " + pack.courier.lastName)));
        addPackagePositionsToMarkers(markerList);
        moveCameraToMarkers(markerList);
    }

    /**
     * Adds the pick-up and destination markers to the Google Map
     * @param markerList The list the added markers are collected in
     */
    private void addPackagePositionsToMarkers(List<Marker> markerList) {
        // The marker snippets use the long addresses, while the form text uses the short ones.
        markerList.add(googleMap.addMarker(new MarkerOptions().position(pack.addressPickUp.getLatLng()).title(getContext().getString(R.string.from)).snippet(pack.addressPickUp.toLongAddress())));
        markerList.add(googleMap.addMarker(new MarkerOptions().position(pack.addressDestination.getLatLng()).title(getContext().getString(R.string.to)).snippet(pack.addressDestination.toLongAddress())));
    }
    /**
     * When the markers are set, we need to adjust the Camera view of the Google Map
     * @param markerList The list of markers previously added
     */
    private void moveCameraToMarkers(List<Marker> markerList) {
        // Both callers add the pick-up and destination markers, so the builder always has at least
        // two points. For example, markers at latitudes 10, 12 and 11 produce bounds spanning
        // latitudes 10 to 12.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            builder.include(m.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        // The camera move is posted to run later on this thread's looper, because bounds-based
        // camera updates need the map to have its layout size. A padding of 0 lets the outermost
        // markers sit on the map edge.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                googleMap.moveCamera(cu);
            }
        });
    }

    /**
     * This function inputs all fields necessary to display data for the package view
     * @param pack The Package object
     */
    public void inputPackage(Pack pack) {
        this.pack = pack;
        // The map is requested before the views are filled; its callback reads this.pack, which is
        // already assigned above.
        requestGoogleMap();

        // The call button only responds for these four statuses; for any other status its whole
        // row is hidden.
        if (pack.status.equals(PackageStatus.deliver_in_progress) || pack.status.equals(PackageStatus.waiting_for_courier_to_pick_up) || pack.status.equals(PackageStatus.waiting_for_courier_confirmation) || pack.status.equals(PackageStatus.delivered)) {
            callBtn.setOnClickListener(this);
        } else {
            ((View) callBtn.getParent()).setVisibility(GONE);
        }

        recipientTv.setText(pack.receiverName);
        pickUpDateTv.setText(pack.datePickUp);
        deliverByTv.setText(pack.dateDelivery);
        fromTv.setText(pack.addressPickUp.toShortAddress());
        toTv.setText(pack.addressDestination.toShortAddress());
        descTv.setText(pack.description);

        // For example, a weight of 2.5 with unit kg displays as "2.5 kg".
        weightValueTv.setText(pack.weight + " " + pack.weightUnit);
        specialNotesValueTv.setText(pack.specialNote);
        // the contact shown depends on whether this is the sender or the courier app
        if(getContext().getApplicationContext().getPackageName().contains("sender")){
            // Without a courier there is nobody to call, so the button row is hidden even if the
            // status check left it visible.
            if(pack.courier != null) {
                contactPhoneTv.setText(getContext().getString(R.string.contact_courier));
                callBtn.setText(getContext().getString(R.string.call) + ": " + pack.courier.phone);
            }
            else{
                ((ViewGroup)callBtn.getParent()).setVisibility(GONE);
            }
        }
        else if(getContext().getApplicationContext().getPackageName().contains("courier")){
            if(pack.sender != null) {
                contactPhoneTv.setText(getContext().getString(R.string.contact_sender));
                callBtn.setText(getContext().getString(R.string.call) + ": " + pack.sender.phone);
            }
            else{
                ((ViewGroup)callBtn.getParent()).setVisibility(GONE);
            }
        }
        // When completion is shown, the verification type and its image are displayed; otherwise
        // both the verification row and the image are hidden.
        if (showCompletionType) {
            verifiedByTv.setText(pack.verifiedType);
            ImageFetcher.fetchWithCache(getContext(), pack.verifImageUrl, verifiedImageView);
        } else {
            View v = (View) verifiedByTv.getParent();
            v.setVisibility(View.GONE);
            verifiedImageView.setVisibility(View.GONE);
        }

        // the sender's rating may be missing; the rating row is hidden then
        try {
            // For example, an average of 4.5 and a count of 12 display as "4.5/5" and "(12)". Any
            // exception while reading, such as a missing sender or rating, hides the rating row.
            ratingTv.setText(pack.sender.rating.averageRating + "/5");
            ratingCountTv.setText("(" + pack.sender.rating.count + ")");
        } catch (Exception e) {
            View v = (View) ratingTv.getParent();
            v.setVisibility(View.GONE);
        }

        if (pack.winnerBid != null) {
            // For example, an amount of 20 shows the bid string followed by " $20"; without a
            // winning bid the label is hidden.
            bidWonTv.setText(getContext().getString(R.string.bid) + " $" + pack.winnerBid.amount);
        }else{
            bidWonTv.setVisibility(GONE);
        }

        ImageFetcher.fetchWithCache(getContext(), pack.pictureUrl, packageIv);
    }

    @Override
    public void onClick(View v) {
        // Only the call button is handled, and its listener is attached only when the package
        // status allows calling.
        if(callBtn.equals(v)){
            // ACTION_CALL with a tel: URI places the call directly rather than opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL);
            String phoneNumber;
            // Any package name without "sender", not only courier apps, dials the sender's phone.
            if(getContext().getApplicationContext().getPackageName().contains("sender")) {
                phoneNumber = pack.courier.phone;
            }
            else{
                phoneNumber = pack.sender.phone;
            }
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
        }
    }
}
