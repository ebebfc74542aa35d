/*
 * Registers this device's push-messaging token with the server, sending it with the fixed device
 * type "android". It runs without a listener, and both success and error are discarded.
 */
package com.velvatro.dotodo.essentials.network.gcm;

import android.content.Context;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGCMTokenTask extends BaseNetworkTask {

    String gcmToken;

    public UpdateGCMTokenTask(Context ctx, String gcmToken) {
        // The listener passed up is null, so neither hook below may use
        // getNetworkResponseListener.
        super(ctx, null);
        this.gcmToken = gcmToken;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // success => do nothing
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        // errors are ignored
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Essentials.UPDATE_GCM_TOKEN;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device_token", gcmToken);
        paramsMap.put("device_type", "android");
        return paramsMap;
    }
}
