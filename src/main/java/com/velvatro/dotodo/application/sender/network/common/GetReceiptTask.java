/*
 * Asks the server for a package's receipt by package id while a loading dialog shows. The response
 * body is not read, so the callback learns only whether the request succeeded.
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

public class GetReceiptTask extends BaseNetworkTask {

    /**
     * Only this package's id is sent, read when the parameters are built.
     */
    Pack pack;

    public GetReceiptTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        setLoadingDialog(true);
    }

    @Override
    protected String getCalledUrl() {
        return URLS_Sender.RECEIPT_URL;
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        return params;
    }

    /**
     * Neither hook checks for a null listener, so this task needs a non-null listener that
     * implements ReceiptCallback. Success passes null and failure passes the ErrorBundle.
     */
    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        ((ReceiptCallback) getNetworkResponseListener()).handleReceipt(null);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        ((ReceiptCallback) getNetworkResponseListener()).handleReceipt(errorBundle);
    }

    public interface ReceiptCallback extends NetworkResponseListener {
        void handleReceipt(ErrorBundle errorBundle);
    }
}
