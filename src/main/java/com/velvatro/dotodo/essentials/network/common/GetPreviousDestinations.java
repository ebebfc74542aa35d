/*
 * Fetches the list of previous destinations from the server and passes them as AddressBundle
 * objects to a PreviusDestinactionsDownloaded listener. No caller data is sent, so the parameter
 * map holds only one fixed entry. On success the "previous_destinations" array is parsed in order
 * and stored in previusAddresses before the callback runs. On error the bundle is passed on with a
 * null list.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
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

public class GetPreviousDestinations extends BaseNetworkTask {

    private List<AddressBundle> previusAddresses;

    public GetPreviousDestinations(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Essentials.GET_PREV_DEST;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // This is the only parameter: a fixed key with an empty string value, and nothing from the
        // caller.
        params.put("dummy_for_multipart", "");
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // optJSONArray returns null when the key is missing or is not an array, and in that case
        // no callback is made, so the listener hears nothing from this request.
        JSONArray previousDestinationsJSONArray = jsonObject.optJSONArray("previous_destinations");
        if (previousDestinationsJSONArray != null) {
            previusAddresses = new ArrayList<>();
            for (int i = 0; i < previousDestinationsJSONArray.length(); i++) {
                previusAddresses.add(new AddressBundle(previousDestinationsJSONArray.getJSONObject(i)));
            }
            if (getNetworkResponseListener() != null) {
                ((PreviusDestinactionsDownloaded) getNetworkResponseListener()).handlePreviousDestinationsDownloaded(null, previusAddresses);
            }
        }
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        if (getNetworkResponseListener() != null) {
            ((PreviusDestinactionsDownloaded) getNetworkResponseListener()).handlePreviousDestinationsDownloaded(errorBundle, null);
        }
    }

    public interface PreviusDestinactionsDownloaded extends NetworkResponseListener {
        void handlePreviousDestinationsDownloaded(ErrorBundle errorBundle, List<AddressBundle> previusAddresses);
    }
}
