/*
 * Displays one courier's profile and bid, taken from the Serializable "courier" argument, and lets
 * the sender accept that bid. onCreateView reads the courier, and initViews then fills in the
 * name, delivery count, vehicle type, bid amount and introduction. initViews also starts cached
 * image loads for the vehicle and profile pictures. Pressing the accept button passes courier.bid
 * to the listener set through addBidderAccepted, when one is set.
 */
package com.velvatro.dotodo.application.sender.fragment.bid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.entity.common.Bid;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;
import com.velvatro.dotodo.essentials.util.text.Readability;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentCourierProfile extends BaseFragment implements Button.OnClickListener {

    TextView courierNameTv, deliveriesTv, bidValueTv, vehicleTypeTv, introductionTv;
    CircleImageView profileIv;
    ImageView vehicleIv;
    Courier courier;
    Button acceptBtn;
    /**
     * Null until addBidderAccepted is called. Until then, a press on accept does nothing.
     */
    BidderAcceptedCallback bidderAcceptedCallback;

    public interface BidderAcceptedCallback {
        public void handleBidderAccepted(Bid bid);
    }

    public void addBidderAccepted(BidderAcceptedCallback bidderAcceptedCallback) {
        this.bidderAcceptedCallback = bidderAcceptedCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_courier_profile, container, false);
        // Must be read before initViews, which dereferences courier, courier.vehicle and
        // courier.bid.
        courier = (Courier) getArguments().getSerializable("courier");
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // The light font is loaded from the app assets each time the view is created. It is
        // applied to four of the five text views, so introductionTv keeps the layout's font.
        Typeface typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotolight.ttf");
        courierNameTv = (TextView)rootView.findViewById(R.id.courier_name_tv_profile);
        deliveriesTv = (TextView)rootView.findViewById(R.id.courier_deliveries_tv);
        vehicleTypeTv = (TextView)rootView.findViewById(R.id.courier_vehicle_type_tv_profile);
        bidValueTv = (TextView)rootView.findViewById(R.id.bid_amount_tv_profile);
        introductionTv = (TextView)rootView.findViewById(R.id.courier_introduction_tv_profile);
        courierNameTv.setTypeface(typeFaceLight);
        deliveriesTv.setTypeface(typeFaceLight);
        vehicleTypeTv.setTypeface(typeFaceLight);
        bidValueTv.setTypeface(typeFaceLight);

        vehicleIv = (ImageView)rootView.findViewById(R.id.courier_vehicle_iv_profile);
        profileIv = (CircleImageView)rootView.findViewById(R.id.courier_profile_iv_profile);
        acceptBtn = (Button)rootView.findViewById(R.id.courier_accept_btn);
        acceptBtn.setOnClickListener(this);
        // First and last name are joined with one space. For example, "Ana" and "Lee" give "Ana
        // Lee".
        courierNameTv.setText(courier.firstName + " " + courier.lastName);
        vehicleTypeTv.setText(Readability.capitalizeFirstLetter(String.valueOf(courier.vehicle.vehicleType)) + " - ");
        // For example, a deliveries string of "Deliveries" and numberOfDeliveries 12 give the text
        // "Deliveries 12".
        deliveriesTv.setText(getActivity().getString(R.string.deliveries) + " " + courier.numberOfDeliveries);
        bidValueTv.setText(courier.bid.amount);
        introductionTv.setText(courier.introduction);
        // Both pictures load through ImageFetcher.fetchWithCache straight into their views, with
        // no further handling here.
        ImageFetcher.fetchWithCache(getActivity(), courier.vehicle.vehiclePictureUrl, vehicleIv);
        ImageFetcher.fetchWithCache(getActivity(), courier.profileImageUrl, profileIv);
    }

    @Override
    public void onClick(View v) {
        // acceptBtn is the only view given this listener. The null check keeps a press harmless
        // before addBidderAccepted has been called.
        if(acceptBtn.equals(v) && bidderAcceptedCallback != null){
            bidderAcceptedCallback.handleBidderAccepted(courier.bid);
        }
    }

}
