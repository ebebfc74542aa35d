/*
 * Downloads the packages with a given status, optionally limited to a date range, and hands the
 * parsed Pack objects to a PackageCallbacks listener. The constructor's values become request
 * parameters in getDefinedParameters. The response's "packages" array is turned into Pack objects
 * in the same order. The position passed in comes back unchanged with either the list or the
 * error. Both hooks skip the callback when no listener is set, and any listener that is set must
 * implement PackageCallbacks.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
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

public class GetPackagesTask extends BaseNetworkTask {

    /**
     * Not sent to the server; it is only echoed back in handlePackagesDownloaded, so the caller
     * can tell which request a result belongs to.
     */
    int position;
    PackageStatus packageStatus;
    String fromDate;
    String toDate;

    public GetPackagesTask(Context ctx,
                           NetworkResponseListener networkResponseListener,
                           int position, PackageStatus packageStatus,
                           String fromDate, String toDate) {
        super(ctx, networkResponseListener);
        this.position = position;
        this.packageStatus = packageStatus;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Leaves fromDate and toDate null, so getDefinedParameters sends no date parameters.
     */
    public GetPackagesTask(Context ctx, NetworkResponseListener networkResponseListener, int position, PackageStatus packageStatus) {
        super(ctx, networkResponseListener);
        this.position = position;
        this.packageStatus = packageStatus;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf gives the status's toString text, or "null" if no status was given.
        params.put("status", String.valueOf(packageStatus));
        if (fromDate != null) params.put("from_date", fromDate);
        if (toDate != null) params.put("to_date", toDate);
        return params;
    }

    @Override
    public String getCalledUrl() {
        return URLS_Essentials.PACKAGE_LIST_URL;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        List<Pack> packagesList = new ArrayList<>();
        // A missing "packages" key throws JSONException out of this method; an empty array yields
        // an empty list, not null.
        JSONArray packagesJSONArray = jsonResponse.getJSONArray("packages");
        for (int i = 0; i < packagesJSONArray.length(); i++) {
            Pack pack = new Pack(packagesJSONArray.getJSONObject(i));
            packagesList.add(pack);
        }
        if (getNetworkResponseListener() != null) {
            ((PackageCallbacks) getNetworkResponseListener()).handlePackagesDownloaded(packagesList, null, position);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if (getNetworkResponseListener() != null) {
            ((PackageCallbacks) getNetworkResponseListener()).handlePackagesDownloaded(null, errorBundle, position);
        }
    }

    public interface PackageCallbacks extends NetworkResponseListener {
        void handlePackagesDownloaded(List<Pack> items, ErrorBundle errorBundle, int pos);
    }
}
