/*
 * Checks a payment nonce with the server. The nonce given to the constructor is the only request
 * parameter. A successful reply is parsed as a whole into a PaymentAccount, which is stored in a
 * field and passed to TestCardCallback. On error the callback receives the ErrorBundle and a null
 * account, so exactly one of the two arguments is non-null. The listener must also implement
 * TestCardCallback for the casts to succeed.
 */
package com.velvatro.dotodo.application.sender.network.payment;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCardValidityTask extends BaseNetworkTask {
    /*============================= Variables ================================*/
    private PaymentAccount paymentAccount;
    /**
     * The nonce is sent unchanged under the key nonce; nothing here checks it for null or empty.
     */
    String nonce;

    /*============================= Life cycle ================================*/
    public TestCardValidityTask(Context ctx, NetworkResponseListener networkResponseListener, String nonce) {
        super(ctx, networkResponseListener);
        this.nonce = nonce;
    }

    /*============================= Getters ================================*/
    @Override
    protected String getCalledUrl() {
        return URLS_Sender.TEST_CARD_URL;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("nonce", nonce);
        return param;
    }

    /*============================= Handle response ================================*/
    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // Parse paymentAccount
        paymentAccount =new PaymentAccount(jsonObject);

        // Call back
        if(getNetworkResponseListener() != null){
            ((TestCardCallback)getNetworkResponseListener()).handleCardTested(null, paymentAccount);
        }
    }

    /**
     * The account argument is null on this path, so callers should test errorBundle before using
     * the account.
     */
    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        // Notify callback
        if(getNetworkResponseListener() != null){
            ((TestCardCallback)getNetworkResponseListener()).handleCardTested(errorBundle, null);
        }
    }

    /*============================= Callback ================================*/
    public interface TestCardCallback {
        /**
         * cardBundle is the PaymentAccount built from the whole response object, not from a nested
         * key.
         */
        public void handleCardTested(ErrorBundle errorBundle, PaymentAccount cardBundle);
    }
}
