/*
 * Binds Courier entries to CourierListItem rows, showing each courier's name, vehicle type and
 * picture, profile picture, bid amount and rating. A ViewHolder is stored in each new row's tag,
 * so a recycled row reuses its child view references. Images are loaded through
 * ImageFetcher.fetchWithCache. The two typefaces are static, so they are shared by every adapter
 * instance and loaded from assets only while either one is still null.
 */
package com.velvatro.dotodo.application.sender.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.dotodo.application.sender.view.listitem.CourierListItem;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourierAdapter extends ArrayAdapter {

    private static Typeface typeFaceLight;
    private static Typeface typeFaceRegular;

    public CourierAdapter(Context context) {
        super(context, 0);
        if(typeFaceLight == null || typeFaceRegular == null){
            typeFaceLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotolight.ttf");
            typeFaceRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotoregular.ttf");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast assumes convertView is either null or a CourierListItem made by this method.
        CourierListItem v = (CourierListItem) convertView;
        ViewHolder holder;

        // For a new row, the holder copies the row's child references so that later binds of the
        // recycled row skip looking them up.
        if (v == null) {
            v = new CourierListItem(getContext());
            holder = new ViewHolder();

            holder.nameTv = v.courierNameTv;
            holder.vehicleTypeTv = v.courierVehicleTypeTv;
            holder.bidAmountTv = v.bidAmountTv;
            holder.vehicleIv = v.vehicleIv;
            holder.profileIv = v.profileIv;
            holder.ratingCountTv = v.ratingCountTv;
            holder.ratingValueTv = v.ratingValueTv;

            v.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Typefaces are set again on every bind, whether the row is new or recycled.
        holder.nameTv.setTypeface(typeFaceLight);
        holder.vehicleTypeTv.setTypeface(typeFaceLight);
        holder.bidAmountTv.setTypeface(typeFaceLight);

        // The adapter is raw, so getItem returns Object and every item added must be a Courier.
        Courier courier = (Courier) this.getItem(position);

        ImageFetcher.fetchWithCache(getContext(), courier.vehicle.vehiclePictureUrl, holder.vehicleIv);
        ImageFetcher.fetchWithCache(getContext(), courier.profileImageUrl, holder.profileIv);
        // For example, first name "Ana" and last name "Lee" give "Ana Lee".
        holder.nameTv.setText(courier.firstName + " " + courier.lastName);
        holder.vehicleTypeTv.setText(String.valueOf(courier.vehicle.vehicleType));
        holder.bidAmountTv.setText(courier.bid.amount);
        // For example, a count of 12 gives "(12)", and an average of 4.5 gives "4.5/5".
        holder.ratingCountTv.setText("(" + courier.rating.count +  ")");
        holder.ratingValueTv.setText("" + courier.rating.averageRating + "/5");

        return v;
    }

    private static class ViewHolder {
        TextView nameTv;
        TextView vehicleTypeTv;
        TextView bidAmountTv;
        ImageView vehicleIv;
        CircleImageView profileIv;
        TextView ratingCountTv;
        TextView ratingValueTv;
    }
}
