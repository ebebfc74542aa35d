/*
 * Logs a sender in by email or Facebook. The sender's logRegType picks both the endpoint and the
 * credential fields that are sent. The reply is parsed into a new Sender plus a Token for
 * LoginListener. Only the Email and Facebook types are handled, and any other type makes
 * getCalledUrl throw. sender.logRegType must be non-null, because every branch calls equals on it.
 */
package com.velvatro.dotodo.application.sender.network.reglogin;

import android.content.Context;

import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseNetworkTask {

    private Sender sender;

    public LoginTask(Context ctx, NetworkResponseListener listener, Sender sender) {
        super(ctx, listener);
        this.sender = sender;
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        if(sender.logRegType.equals(LogRegType.Email)){
            return URLS_Sender.LOGIN_WITH_EMAIL_URL;
        }else if(sender.logRegType.equals(LogRegType.Facebook)){
            return URLS_Sender.LOGIN_WITH_FACEBOOK_URL;
        }else{
            throw new RuntimeException(new Exception("No URL provided for " + LoginTask.class.toString()));
        }
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // The parameters follow the same choice as the URL: email and password for Email,
        // facebook_id and facebook_token for Facebook. Any other type leaves the map empty.
        Map<String, Object> map = new HashMap<String, Object>();
        if(sender.logRegType.equals(LogRegType.Email)){
            map.put("email", sender.email);
            map.put("password", sender.password);
        }else if(sender.logRegType.equals(LogRegType.Facebook)){
            map.put("facebook_id", sender.facebookId);
            map.put("facebook_token", sender.facebookToken);
        }
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // Parse the data
        Sender sender = new Sender(jsonResponse.getJSONObject("user"));
        // The Token is built from the top-level response, while the Sender comes from the nested
        // user object. The local sender here shadows the field.
        Token credential = new Token(jsonResponse);

        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((LoginListener)getNetworkResponseListener()).handleLogin(null, sender, credential, sender.logRegType);
        }
    }

    /**
     * There is no parsed user on failure, so the login type reported is the one from the request's
     * sender field. On success it is the one parsed from the response instead.
     */
    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((LoginListener)getNetworkResponseListener()).handleLogin(errorBundle, null, null, this.sender.logRegType);
        }
    }

    public interface LoginListener extends NetworkResponseListener {
        public  void handleLogin(ErrorBundle errorBundle, Sender sender, Token token, LogRegType logRegType);
    }
}
