/*
 * Asks the server for the current position of the courier carrying one package, and reports it to
 * a listener as either a LatLng or an error bundle. The overrides give BaseNetworkTask the
 * endpoint and a parameter map that holds the package id. The success and error hooks each end in
 * one call to handleCourierLocationDownloaded. The listener given to the constructor must be
 * non-null and must implement CourierLocationCallback, because both hooks cast it and call it
 * without checking.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCourierLocationTask extends BaseNetworkTask {

    private Pack pack;

    public GetCourierLocationTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Essentials.GET_COURIER_LOCATION;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<>();
        map.put("package_id", pack.id);
        return map;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        JSONObject courierLocJSONObject = jsonObject.getJSONObject("current_location");
        // A JSON null and the text "null" both read back here as the string "null", so either one
        // in lat or lng means the courier has sent no position yet.
        if (!courierLocJSONObject.getString("lat").equals("null") && !courierLocJSONObject.getString("lng").equals("null")) {
            LatLng courierLatLng = new LatLng(courierLocJSONObject.getDouble("lat"), courierLocJSONObject.getDouble("lng"));
            ((CourierLocationCallback) getNetworkResponseListener()).handleCourierLocationDownloaded(null, courierLatLng);
        } else {
            // This case reaches the caller through the same error parameter as a failed request,
            // marked by the fixed code "no_courier_loc_yet", with a null LatLng.
            ErrorBundle errorBundle = new ErrorBundle("no_courier_loc_yet", ctx.getString(R.string.got_no_loc_from_courier));
            ((CourierLocationCallback) getNetworkResponseListener()).handleCourierLocationDownloaded(errorBundle, null);
        }
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        ((CourierLocationCallback) getNetworkResponseListener()).handleCourierLocationDownloaded(errorBundle, null);
    }

    public interface CourierLocationCallback extends NetworkResponseListener {
        void handleCourierLocationDownloaded(ErrorBundle errorBundle, LatLng latLng);
    }
}
