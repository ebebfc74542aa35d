/*
 * A list row for one courier's bid. It inflates its layout into itself at construction and exposes
 * the name, vehicle type, bid amount, vehicle image and profile image as public fields for the
 * caller to fill.
 */
package com.velvatro.dotodo.essentials.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourierListItem extends LinearLayout {
    public TextView courierNameTv;
    public TextView courierVehicleTypeTv;
    public TextView bidAmountTv;
    public ImageView vehicleIv;
    public CircleImageView profileIv;
    /**
     * Only a context is taken, so this row is built in code rather than from XML.
     */
    public CourierListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below resolve them.
        inflate(getContext(), R.layout.list_item_courier, this);
        courierNameTv = (TextView) findViewById(R.id.courier_name_tv_bidders);
        courierVehicleTypeTv = (TextView) findViewById(R.id.courier_vehicle_type_tv_bidders);
        bidAmountTv = (TextView) findViewById(R.id.bid_amount_tv_bidders);
        vehicleIv = (ImageView) findViewById(R.id.courier_vehicle_iv_bidders);
        profileIv = (CircleImageView) findViewById(R.id.courier_profile_iv_bidders);
    }
}
