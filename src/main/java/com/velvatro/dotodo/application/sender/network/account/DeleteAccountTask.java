/*
 * Deletes the logged-in user's account through a network task that shows a loading dialog, sending
 * only the user's id, and reports the outcome to a DeleteAccountCallback.
 */
package com.velvatro.dotodo.application.sender.network.account;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountTask extends BaseNetworkTask {

    public DeleteAccountTask(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return URLS_Sender.ACCOUNT_DELETE_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // The id is read from UserCacher when the parameters are built, not at construction, so a
        // logged-in user must be cached by then.
        params.put("user_id", UserCacher.getLoggedInUser(ctx).id);
        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored, and a null ErrorBundle is how the callback tells success
        // from failure. The listener must implement DeleteAccountCallback or the cast throws
        // ClassCastException.
        if(getNetworkResponseListener() != null) {
            ((DeleteAccountCallback) getNetworkResponseListener()).handleAccountDelete(null);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null) {
            ((DeleteAccountCallback) getNetworkResponseListener()).handleAccountDelete(errorBundle);
        }
    }

    public interface DeleteAccountCallback extends NetworkResponseListener {
        void handleAccountDelete(ErrorBundle errorBundle);
    }
}
