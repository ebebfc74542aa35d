/*
 * Offers a choice between MY_ADDRESS and CURRENT_LOCATION by inflating two buttons into a material
 * dialog that also has a Cancel action. The class handles both button clicks itself: it closes the
 * dialog and reports the matching LocationOption to the optional callback. hideMyAddressOptions
 * must be called before show() to take effect, because the button's visibility is set only while
 * the layout is built.
 */
package com.velvatro.dotodo.essentials.dialog.address;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvatro.dotodo.essentials.R;

public class LocationOptionsDialog implements View.OnClickListener {
    Context ctx;
    MaterialDialog addressOptionsDialog;
    LocationOptionSelectedCallback locationOptionSelectedCallback;
    /**
     * Reassigned on each show(); onClick compares the clicked view against these, so a click is
     * matched against the buttons from the latest show().
     */
    Button myAddressBtn, currentLocation;
    private boolean hideMyAddressOption;

    /**
     * True hides the my-address button when show() is next called.
     */
    public void hideMyAddressOptions(boolean hide) {
        hideMyAddressOption = hide;
    }

    public void addLocationOptionSelected(LocationOptionSelectedCallback locationOptionSelectedCallback) {
        this.locationOptionSelectedCallback = locationOptionSelectedCallback;
    }

    public void removeLocationOptionSelected() {
        locationOptionSelectedCallback = null;
    }

    public LocationOptionsDialog(Context ctx) {
        this.ctx = ctx;
    }

    public void show() {
        final MaterialDialog.SingleButtonCallback negativeClickAction = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                addressOptionsDialog.dismiss();
            }
        };

        // Because a root is passed, the layout is attached to the new FrameLayout and that
        // FrameLayout is returned, so findViewById searches inside it and the whole frame becomes
        // the dialog's custom view.
        View layoutView = View.inflate(ctx, R.layout.dialog_location_option, new FrameLayout(ctx));


        myAddressBtn = (Button) layoutView.findViewById(R.id.dialog_loc_my_address_btn);
        currentLocation = (Button) layoutView.findViewById(R.id.dialog_loc_current_loc_btn);


        Log.i("hideparam", "DetailedAddressMapIntputACtivi: "+ hideMyAddressOption);

        if (hideMyAddressOption) {
            myAddressBtn.setVisibility(View.GONE);
        } else {
            myAddressBtn.setVisibility(View.VISIBLE);
        }


        currentLocation.setOnClickListener(this);
        myAddressBtn.setOnClickListener(this);

        addressOptionsDialog =  new MaterialDialog.Builder(ctx)
                .title(ctx.getString(R.string.choose_option))
                .customView(layoutView, true)
                .negativeText(ctx.getString(R.string.cancel))
                .onNegative(negativeClickAction)
                .show();
    }

    public void dismiss() {
        addressOptionsDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the callback runs, so the callback can open another dialog
        // without this one still on screen.
        dismiss();
        if (locationOptionSelectedCallback != null) {
            // Clicks from any other view are ignored, and with a null callback a click only closes
            // the dialog.
            if (v.equals(myAddressBtn)) {
                locationOptionSelectedCallback.handleLocationOptionSelected(LocationOption.MY_ADDRESS);
            } else if (v.equals(currentLocation)) {
                locationOptionSelectedCallback.handleLocationOptionSelected(LocationOption.CURRENT_LOCATION);
            }
        }
    }

    public interface LocationOptionSelectedCallback {
        void handleLocationOptionSelected(LocationOption optionType);
    }

    public enum LocationOption {
        MY_ADDRESS, CURRENT_LOCATION
    }
}
