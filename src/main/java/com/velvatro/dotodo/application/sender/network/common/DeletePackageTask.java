/*
 * Deletes one package on the server by its id, showing a loading dialog with a package-specific
 * message, and reports the result to a PackageDeletedCallback.
 */
package com.velvatro.dotodo.application.sender.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePackageTask extends BaseNetworkTask {

    Pack pack;

    public DeletePackageTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        setLoadingDialog(true);
    }
    /**
     * Overrides the base hook for the loading dialog's text, reading it from the deleting_package
     * string resource through the stored Context.
     */
    @Override
    protected String initAndGetLoadingDescription() {
        return ctx.getResources().getString(R.string.deleting_package);
    }

    @Override
    public String getCalledUrl() {
        return URLS_Sender.DELETE_PACKAGE_URL;
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // Only the id is sent, and the Pack must be non-null when the parameters are built.
        params.put("package_id", pack.id);
        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // Success ignores the response and passes a null ErrorBundle, while failure passes the
        // bundle, so null means the package was deleted. A listener that does not implement
        // PackageDeletedCallback makes the cast throw.
        if(getNetworkResponseListener() != null) {
            ((PackageDeletedCallback) getNetworkResponseListener()).handlePackageDeleted(null);
        }
    }


    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null) {
            ((PackageDeletedCallback) getNetworkResponseListener()).handlePackageDeleted(errorBundle);
        }
    }

    public interface PackageDeletedCallback extends NetworkResponseListener {
        void handlePackageDeleted(ErrorBundle errorBundle);
    }
}
