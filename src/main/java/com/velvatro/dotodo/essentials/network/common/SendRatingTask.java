/*
 * Sends a rating for one package to the server and tells a RatingCallback the outcome: null on
 * success, the error bundle on failure. The parameter map pairs the package id with the rating
 * text exactly as given, and the response body is never read. The listener must be non-null and
 * must implement RatingCallback, because both hooks cast it and call it unchecked.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRatingTask extends BaseNetworkTask {

    Pack pack;
    /**
     * Sent unchanged as the "value" parameter; no range or format check happens here.
     */
    String ratingValue;

    public SendRatingTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack, String ratingValue) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        this.ratingValue = ratingValue;
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Essentials.SEND_RATING_URL;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        params.put("value", ratingValue);
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        ((RatingCallback) getNetworkResponseListener()).handleRating(null);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        ((RatingCallback) getNetworkResponseListener()).handleRating(errorBundle);
    }

    public interface RatingCallback extends NetworkResponseListener {
        void handleRating(ErrorBundle errorBundle);
    }
}
