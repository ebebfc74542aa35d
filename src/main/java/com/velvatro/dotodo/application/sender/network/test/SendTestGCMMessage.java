/*
 * Sends a fixed test message to the GCM_TEST endpoint of URLS_Sender and shows a loading dialog
 * while it runs. BaseNetworkTask reads the URL and the parameter map from the overrides below. The
 * success and error callbacks are empty, so the response is neither read nor reported.
 */
package com.velvatro.dotodo.application.sender.network.test;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTestGCMMessage extends BaseNetworkTask {

    public SendTestGCMMessage(Context context) {
        super(context, null);
        setLoadingDialog(true);
    }


    @Override
    protected void onAPISuccess(JSONObject json) throws JSONException {
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {

    }

    @Override
    protected String getCalledUrl() {
        return URLS_Sender.GCM_TEST;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();
        // The only parameter sent, under the key "message".
        parameters.put("message","This is a gcm test message." );
        return parameters;
    }
}
