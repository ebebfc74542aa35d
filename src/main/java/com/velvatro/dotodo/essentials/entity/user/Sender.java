/*
 * Adds log-in, Facebook, payment and rating data to the common User fields. The no-arg constructor
 * makes a sender for the app to fill in. The JSON constructor never sets password or
 * facebookToken, so a sender parsed from the server has both as null.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.common.Rating;
import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user who posts packages. Cached with Gson, so it holds no File.
 */
public class Sender extends User {
    public String password;
    public String facebookId;
    public String facebookToken;
    public String profileImage;
    public PaymentAccount paymentAccount;
    public Rating rating;

    public Sender() {
        super();
        // Starts the password as an empty string rather than null on a sender built in the app.
        password = "";
    }

    public Sender(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        this.facebookId = optStringIfNotNull(jsonObject, "facebook_id");
        this.profileImage = optStringIfNotNull(jsonObject, "profile_image");
        // paymentAccount and rating stay null when their objects are absent; callers must check
        // before reading card or rating fields.
        JSONObject paymentAccountJSONObject = optJSONObject(jsonObject, "payment_account");
        if (paymentAccountJSONObject != null) {
            this.paymentAccount = new PaymentAccount(paymentAccountJSONObject);
        }
        JSONObject ratingJSONObject = optJSONObject(jsonObject, "rating");
        if (ratingJSONObject != null) {
            this.rating = new Rating(ratingJSONObject);
        }
    }
}
