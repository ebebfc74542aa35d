/*
 * Accepts a courier's bid on the server by sending the bid's id, then tells a
 * BidderAcceptedCallback whether it worked.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.common.Bid;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidderAcceptedTask extends BaseNetworkTask {

    /**
     * A package-private field set once in the constructor; only its id is read, when the
     * parameters are built.
     */
    Bid bid;

    public BidderAcceptedTask(Context ctx, NetworkResponseListener networkResponseListener, Bid bid) {
        // setLoadingDialog is not called here, unlike the delete and update tasks.
        super(ctx, networkResponseListener);
        this.bid = bid;
    }

    @Override
    public String getCalledUrl() {
        return URLS_Sender.ACCEPT_BID_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bid.id);
        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored. The callback receives null on success and the ErrorBundle
        // on failure, and the listener must implement BidderAcceptedCallback for the cast to
        // succeed.
        if(getNetworkResponseListener() != null) {
            ((BidderAcceptedCallback) getNetworkResponseListener()).handleBidderAccepted(null);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null) {
            ((BidderAcceptedCallback) getNetworkResponseListener()).handleBidderAccepted(errorBundle);
        }
    }

    public interface BidderAcceptedCallback extends NetworkResponseListener {
        void handleBidderAccepted(ErrorBundle errorBundle);
    }
}
