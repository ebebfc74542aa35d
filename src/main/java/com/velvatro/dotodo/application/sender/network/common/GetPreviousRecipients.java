/*
 * Fetches the previous recipients list from the server without any real parameters and hands the
 * parsed Recipient objects to a PreviousRecipientsCallback. The parsed list is also kept in a
 * field of the task.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.application.sender.entity.Recipient;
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

public class GetPreviousRecipients extends BaseNetworkTask {
    /**
     * Set only by a successful response and replaced with a new list each time. It stays null
     * until then and is not cleared on error.
     */
    List<Recipient> previousRecipients;

    public GetPreviousRecipients(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Sender.GET_PREV_RECIPIENTS;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // placeholder so the request is never sent without parameters
        params.put("dummy_for_multipart","");
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // A new list is built on every success rather than appended to, so repeated runs never
        // keep entries from earlier responses.
        previousRecipients = new ArrayList<>();
        // A missing "previous_recipients" key throws JSONException out of this method, leaving the
        // field as an empty list and the listener uncalled.
        JSONArray prevRecipientsJSONArray = jsonObject.getJSONArray("previous_recipients");
        for(int i = 0; i < prevRecipientsJSONArray.length(); i++) {
            previousRecipients.add(new Recipient(prevRecipientsJSONArray.getJSONObject(i)));
        }


        // Success passes (null, list) and failure passes (error, null), and the listener must
        // implement PreviousRecipientsCallback.
        if(getNetworkResponseListener() != null) {
            ((PreviousRecipientsCallback) getNetworkResponseListener()).handlePreviousRecipients(null, previousRecipients);
        }
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null) {
            ((PreviousRecipientsCallback) getNetworkResponseListener()).handlePreviousRecipients(errorBundle, null);
        }
    }

    public interface PreviousRecipientsCallback extends NetworkResponseListener {
        void handlePreviousRecipients(ErrorBundle errorBundle, List<Recipient> previousRecipients);
    }
}
