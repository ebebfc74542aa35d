/*
 * Tells the server to start delivering a package, identified by its id, while a loading dialog
 * shows, and reports success or failure to a DeliveryStartedCallbacks listener.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartDeliveryTask extends BaseNetworkTask {

    /**
     * Set once by the constructor; its id becomes the package_id parameter.
     */
    Pack pack;

    public StartDeliveryTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        setLoadingDialog(true);
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Sender.START_DELIVERY_URL;

    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        return params;
    }

    /**
     * The response body is ignored and there is no null check, so the listener must be non-null
     * and implement DeliveryStartedCallbacks. A null argument signals that the delivery started,
     * and an ErrorBundle that it did not.
     */
    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        ((DeliveryStartedCallbacks) getNetworkResponseListener()).handleDeliveryStarted(null);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        ((DeliveryStartedCallbacks) getNetworkResponseListener()).handleDeliveryStarted(errorBundle);
    }


    public interface DeliveryStartedCallbacks extends NetworkResponseListener {
        void handleDeliveryStarted(ErrorBundle errorBundle);
    }

}
