/*
 * Shows one courier in a list. The constructor inflates the list_item_courier layout into this
 * LinearLayout, and init then looks up its child views. Those views are exposed as public fields,
 * so the caller fills in the profile image, name, vehicle, rating and bid amount directly.
 */
package com.velvatro.dotodo.application.sender.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.application.sender.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourierListItem extends LinearLayout{

    public CircleImageView profileIv;
    public TextView courierNameTv;
    public ImageView vehicleIv;
    public TextView courierVehicleTypeTv;

    public TextView ratingValueTv, ratingCountTv;

    public TextView bidAmountTv;

    public CourierListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below search only this item. A field stays null if its id is absent
        // from the layout.
        inflate(getContext(), R.layout.list_item_courier,this);
        courierNameTv = (TextView) findViewById(R.id.courier_name_tv_bidders);
        courierVehicleTypeTv = (TextView) findViewById(R.id.courier_vehicle_type_tv_bidders);
        bidAmountTv = (TextView) findViewById(R.id.bid_amount_tv_bidders);
        vehicleIv = (ImageView) findViewById(R.id.courier_vehicle_iv_bidders);
        profileIv = (CircleImageView) findViewById(R.id.courier_profile_iv_bidders);
        ratingValueTv = (TextView) findViewById(R.id.rating_value_tv);
        ratingCountTv = (TextView) findViewById(R.id.rating_count_tv);
    }
}
