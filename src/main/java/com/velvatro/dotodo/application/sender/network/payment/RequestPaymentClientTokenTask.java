/*
 * Fetches a payment client token. The task posts to GET_PAYMENT_CLIENT_TOKEN_URL with a single
 * fixed parameter, reads the client_token string from the JSON reply and hands it to
 * PaymentClientTokenDownloadedCallback. Errors reach the same callback with a null token. The
 * callback interface does not extend NetworkResponseListener, so the listener passed in must
 * implement both types, or the casts fail.
 */
package com.velvatro.dotodo.application.sender.network.payment;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPaymentClientTokenTask extends BaseNetworkTask {

    /*==========================  Life cycle ===========================*/
    public RequestPaymentClientTokenTask(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
    }

    /*==========================  Getters ===========================*/
    @Override
    protected String getCalledUrl() {
        return URLS_Sender.GET_PAYMENT_CLIENT_TOKEN_URL;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        // The map always holds one constant entry with the value "0", so the request never goes
        // out with an empty parameter set.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("prevent_crash_of_multipart_request", "0");
        return param;
    }


    /*==========================  Handle response ===========================*/
    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when client_token is missing, so in that case this method
        // never reaches the callback below.
        String paymentTokenString = jsonObject.getString("client_token");

        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((PaymentClientTokenDownloadedCallback)getNetworkResponseListener()).handlePaymentClientTokenDownloaded(null, paymentTokenString);
        }
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((PaymentClientTokenDownloadedCallback)getNetworkResponseListener()).handlePaymentClientTokenDownloaded(errorBundle, null);
        }
    }

    /*==========================  Callback ===========================*/
    public static interface PaymentClientTokenDownloadedCallback{
        public void handlePaymentClientTokenDownloaded(ErrorBundle errorBundle, String clientToken);
    }
}
