/*
 * Sends one delivery package to the submit-package endpoint. The constructor captures the Pack and
 * sets the loading-dialog flag. getDefinedParameters flattens the pickup address, the destination
 * address and the package details into one map. The two response hooks report the outcome through
 * PackageSubmitedListener. Success and failure share a single callback and differ only in whether
 * the ErrorBundle is null. The listener given to the constructor must implement
 * PackageSubmitedListener, or the casts in the response hooks throw ClassCastException.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPackageTask extends BaseNetworkTask {
    /**
     * This is read only in getDefinedParameters, so its fields must be filled in before the
     * parameters are requested.
     */
    Pack pack;

    public SubmitPackageTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        setLoadingDialog(true);
    }

    @Override
    protected String initAndGetLoadingDescription() {
        // The loading description comes from the app's string resources, so it follows the device
        // locale.
        return ctx.getResources().getString(R.string.submiting_package);
    }


    @Override
    public String getCalledUrl() {
        return URLS_Sender.SUBMIT_PACKAGE_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // Pickup fields use the address_from_ prefix and destination fields use address_to_. Both
        // addressPickUp and addressDestination must be non-null, or a NullPointerException is
        // thrown while the map is built.
        Map<String, Object> params = new HashMap<>();

        params.put("address_from_country",  pack.addressPickUp.country);
        params.put("address_from_state", pack.addressPickUp.state);
        params.put("address_from_city", pack.addressPickUp.city);
        params.put("address_from_zip", pack.addressPickUp.zip);
        params.put("address_from_address", pack.addressPickUp.address);
        params.put("address_from_lat", pack.addressPickUp.latitude);
        params.put("address_from_lng", pack.addressPickUp.longitude);
        params.put("address_from_office_suite", pack.addressPickUp.officeSuite);
        params.put("address_from_floor", pack.addressPickUp.floor);


        params.put("address_to_country", pack.addressDestination.country);
        params.put("address_to_state", pack.addressDestination.state);
        params.put("address_to_city", pack.addressDestination.city);
        params.put("address_to_zip", pack.addressDestination.zip);
        params.put("address_to_address", pack.addressDestination.address);
        params.put("address_to_lat", pack.addressDestination.latitude);
        params.put("address_to_lng", pack.addressDestination.longitude);
        params.put("address_to_office_suite", pack.addressDestination.officeSuite);
        params.put("address_to_floor", pack.addressDestination.floor);

        // Values are put in as they are, including nulls. HashMap accepts null values, so an unset
        // package field still produces its key.
        params.put("package_receiver_name", pack.receiverName);
        params.put("package_receiver_email", pack.receiverEmail);
        params.put("package_weight", pack.weight);
        params.put("package_weight_unit", pack.weightUnit);
        params.put("package_pickup_time", pack.datePickUp);
        params.put("package_delivery_time", pack.dateDelivery);
        params.put("package_description", pack.description);
        params.put("package_special_notes", pack.specialNote);
        params.put("package_image", pack.image);

        return params;
    }

    /**
     * The response body is not read here. A null ErrorBundle is what tells the listener the submit
     * succeeded.
     */
    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // Call back
        if(getNetworkResponseListener() != null){
            ((PackageSubmitedListener)getNetworkResponseListener()).handlePackageSubmited(null);
        }
    }

    /**
     * The ErrorBundle is passed through unchanged, so the listener gets the same callback as on
     * success but with a non-null bundle.
     */
    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        // Call back
        if(getNetworkResponseListener() != null){
            ((PackageSubmitedListener)getNetworkResponseListener()).handlePackageSubmited(errorBundle);
        }
    }

    /*====================== CallBack =========================*/
    public interface PackageSubmitedListener extends NetworkResponseListener {
        /**
         * A null errorBundle means the package was submitted; a non-null one carries the failure.
         */
        public void handlePackageSubmited(ErrorBundle errorBundle);
    }
}
