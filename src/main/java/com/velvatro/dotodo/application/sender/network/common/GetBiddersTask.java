/*
 * Downloads the couriers who bid on a package, sending the package id and turning the response's
 * "bidders" array into Courier objects for a GetBiddersCallback. No loading dialog is enabled for
 * this request.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBiddersTask extends BaseNetworkTask {

    Pack pack;

    public GetBiddersTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
    }

    @Override
    public String getCalledUrl() {
        return URLS_Sender.GET_BIDDERS_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The list keeps the server's order. An empty "bidders" array yields an empty list rather
        // than null, while a missing key or a non-object element makes getJSONArray or
        // getJSONObject throw JSONException before the listener is called.
        List<Courier> courierList = new ArrayList<>();

        JSONArray biddersJSONArray = jsonResponse.getJSONArray("bidders");
        for(int i = 0; i < biddersJSONArray.length() ; i++) {
            JSONObject bidderJSONObject = biddersJSONArray.getJSONObject(i);
            Courier courier = new Courier(bidderJSONObject);
            courierList.add(courier);
        }

        // On success the error argument is null and the list is non-null, and on failure the list
        // is null. For example, a reply with two bidders gives (null, a list of two Couriers).
        if(getNetworkResponseListener() != null) {
            ((GetBiddersCallback) getNetworkResponseListener()).handleBiddersDownloaded(null, courierList);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null) {
            ((GetBiddersCallback) getNetworkResponseListener()).handleBiddersDownloaded(errorBundle, null);
        }
    }

    public interface GetBiddersCallback extends NetworkResponseListener {
        void handleBiddersDownloaded(ErrorBundle errorBundle, List<Courier> courierList);
    }
}
