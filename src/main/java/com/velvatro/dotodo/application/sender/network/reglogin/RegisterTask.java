/*
 * Registers a new sender by email or Facebook. The login type passed to the constructor, not the
 * one on the Sender, selects the endpoint and decides whether Facebook credentials are added.
 * Profile, address, image and payment-account fields are always sent. The reply is parsed into a
 * Sender and a Token for RegisterListener, and failures reach the same callback with nulls. Any
 * type other than Email or Facebook makes getCalledUrl throw a RuntimeException.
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

public class RegisterTask extends BaseNetworkTask {

    private Sender sender;
    /**
     * This is kept apart from sender.logRegType, and only this field decides the URL and whether
     * the Facebook fields are added.
     */
    private LogRegType logRegType;

    public RegisterTask(Context ctx, NetworkResponseListener networkResponseListener, Sender sender, LogRegType logRegType) {
        super(ctx, networkResponseListener);
        this.sender = sender;
        this.logRegType = logRegType;
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        if(logRegType.equals(LogRegType.Email)){
            return URLS_Sender.REGISTER_WITH_EMAIL_URL;
        }else if(logRegType.equals(LogRegType.Facebook)){
            return URLS_Sender.REGISTER_WITH_FACEBOOK_URL;
        }else{
            throw new RuntimeException(new Exception("No URL provided for " + RegisterTask.class.toString()));
        }
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // Facebook registrations add facebook_id and facebook_token. The password check that
        // follows calls equals on sender.password, so a null password throws. An empty password
        // simply leaves the password key out; for example, a Facebook signup with password ""
        // sends no password.
        Map<String, Object> map = new HashMap<String, Object>();

        // For facebook
        if(logRegType.equals(LogRegType.Facebook)){
            map.put("facebook_id", sender.facebookId);
            map.put("facebook_token", sender.facebookToken);
        }

        // Only send a non-empty password
        if(!sender.password.equals("")){
            map.put("password", sender.password);
        }

        // Every key from here on is sent for both login types. sender.addressBundle and
        // sender.paymentAccount must therefore be non-null, or a NullPointerException is thrown.
        map.put("email", sender.email);
        map.put("first_name", sender.firstName);
        map.put("last_name", sender.lastName);
        map.put("date_of_birth", sender.dateOfBirth);
        map.put("phone", sender.phone);
        map.put("address", sender.addressBundle.address);
        map.put("city", sender.addressBundle.city);
        map.put("zip", sender.addressBundle.zip);
        map.put("state", sender.addressBundle.state);
        map.put("country", sender.addressBundle.country);
        map.put("lat", sender.addressBundle.latitude);
        map.put("lng", sender.addressBundle.longitude);
        map.put("office_suite", sender.addressBundle.officeSuite);
        map.put("floor", sender.addressBundle.floor);
        map.put("introduction", sender.introduction);

        // Profile image
        map.put("user_image", sender.profileImage);

        // Payment
        map.put("payment_method_token", sender.paymentAccount.paymentMethodToken);
        // sender.paymentAccount has the same PaymentAccount type that TestCardValidityTask builds
        // from its reply. Its values are sent unchanged.
        map.put("customer_id", sender.paymentAccount.customerId);
        map.put("payment_instrument_type", sender.paymentAccount.paymentInstrumentType);
        map.put("credit_card_type", sender.paymentAccount.creditCardType);
        map.put("credit_card_last4", sender.paymentAccount.creditCardLast4);

        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // Parse the data
        Sender sender = new Sender(jsonResponse.getJSONObject("user"));
        // As in login, the Token is read from the top-level reply and the Sender from its nested
        // user object.
        Token credential = new Token(jsonResponse);

        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((RegisterListener)getNetworkResponseListener()).handleRegister(null, sender, credential);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        // Notify to callback
        if(getNetworkResponseListener() != null){
            ((RegisterListener)getNetworkResponseListener()).handleRegister(errorBundle, null, null);
        }
    }

    public interface RegisterListener extends NetworkResponseListener {
        public  void handleRegister(ErrorBundle errorBundle, Sender sender, Token token);
    }
}
