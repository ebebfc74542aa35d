/*
 * Sends a full copy of a sender's profile, address and payment-account fields to the account
 * update endpoint while a loading dialog shows, then rebuilds the sender from the server's reply.
 * The constructor stores the Sender whose fields become request parameters. On success that field
 * is replaced by the object parsed from the response, which is handed to the
 * UpdateAccountCallback.
 */
package com.velvatro.dotodo.application.sender.network.account;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountTask extends BaseNetworkTask {

    /**
     * Holds the outgoing sender until a success, then the server's version of it.
     */
    private Sender updatingSender;


    public UpdateAccountTask(Context ctx, NetworkResponseListener networkResponseListener, Sender sender) {
        super(ctx, networkResponseListener);
        this.updatingSender = sender;
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return URLS_Sender.ACCOUNT_UPDATE_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // Every field is sent on each update, not just the changed ones. addressBundle and
        // paymentAccount are dereferenced directly, so both must be non-null or this throws
        // NullPointerException. Null leaf values are stored as they are, since HashMap accepts
        // null values.
        Map<String, Object> params = new HashMap<>();
        params.put("email", updatingSender.email);
        params.put("password", updatingSender.password);
        params.put("first_name", updatingSender.firstName);
        params.put("last_name", updatingSender.lastName);
        params.put("date_of_birth", updatingSender.dateOfBirth);
        params.put("phone", updatingSender.phone);
        params.put("address", updatingSender.addressBundle.address);
        params.put("city", updatingSender.addressBundle.city);
        params.put("zip", updatingSender.addressBundle.zip);
        params.put("state", updatingSender.addressBundle.state);
        params.put("country", updatingSender.addressBundle.country);
        params.put("lat", updatingSender.addressBundle.latitude);
        params.put("lng", updatingSender.addressBundle.longitude);
        params.put("office_suite", updatingSender.addressBundle.officeSuite);
        params.put("floor", updatingSender.addressBundle.floor);
        params.put("introduction", updatingSender.introduction);
        params.put("user_image", updatingSender.profileImage);
        params.put("payment_method_token", updatingSender.paymentAccount.paymentMethodToken);
        params.put("customer_id", updatingSender.paymentAccount.customerId);
        params.put("payment_instrument_type", updatingSender.paymentAccount.paymentInstrumentType);
        params.put("credit_card_type", updatingSender.paymentAccount.creditCardType);
        params.put("credit_card_last4", updatingSender.paymentAccount.creditCardLast4);
        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // If the response lacks a "user" object, getJSONObject throws JSONException before the
        // assignment and before the listener is called, so updatingSender keeps its outgoing
        // value.
        updatingSender = new Sender(jsonResponse.getJSONObject("user"));
        if(getNetworkResponseListener() != null) {
            ((UpdateAccountCallback) getNetworkResponseListener()).handleAccountUpdated(null, updatingSender);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        // Success passes (null, sender) and failure passes (error, null), so the callback checks
        // the ErrorBundle first. The listener must implement UpdateAccountCallback for the cast to
        // work.
        if(getNetworkResponseListener() != null) {
            ((UpdateAccountCallback) getNetworkResponseListener()).handleAccountUpdated(errorBundle, null);
        }
    }

    public interface UpdateAccountCallback extends NetworkResponseListener {
        void handleAccountUpdated(ErrorBundle errorBundle, Sender sender);
    }
}
