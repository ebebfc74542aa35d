/*
 * Adds delivery details to the common User fields: the profile image, vehicle, a bid, rating,
 * delivery count, payout method and bank fields, maximum distance and a push flag. The nested
 * vehicle, bid and rating objects become entities only when the JSON has them, and are otherwise
 * left null.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.common.Bid;
import com.velvatro.dotodo.essentials.entity.common.Rating;
import com.velvatro.dotodo.essentials.entity.common.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user who delivers; in a bidders list it also carries its bid on that package.
 */
public class Courier extends User {
    public String profileImageUrl;
    public Vehicle vehicle;
    public Bid bid;
    /**
     * May be null when the JSON has no "rating" object, unlike User.addressBundle, which is always
     * built.
     */
    public Rating rating;
    public int numberOfDeliveries;
    public String disburseType;
    public String maxDeliveryDistance;
    public String bankAccountNumber;
    public String bankRootingNumber;
    /**
     * An int flag, not a boolean; optInt makes an absent value 0.
     */
    public int pushEnabledForNewPackage;

    public Courier(JSONObject jsonObject) throws JSONException {
        // Runs User's parsing first; a missing "id" throws there, before any courier field is
        // read.
        super(jsonObject);
        this.profileImageUrl = optStringIfNotNull(jsonObject, "profile_image_url");
        JSONObject vehicleJSONObject = optJSONObject(jsonObject, "vehicle");
        if (vehicleJSONObject != null) {
            this.vehicle = new Vehicle(vehicleJSONObject);
        }
        JSONObject bidJSONObject = optJSONObject(jsonObject, "bid");
        if (bidJSONObject != null) {
            this.bid = new Bid(bidJSONObject);
        }
        JSONObject ratingJSONObject = optJSONObject(jsonObject, "rating");
        if (ratingJSONObject != null) {
            this.rating = new Rating(ratingJSONObject);
        }
        // optInt gives 0 for a courier whose JSON has no delivery count.
        this.numberOfDeliveries = jsonObject.optInt("number_of_deliveries");
        this.disburseType = optStringIfNotNull(jsonObject, "disburse_type");
        this.maxDeliveryDistance = optStringIfNotNull(jsonObject, "max_delivery_distance");
        this.bankAccountNumber = optStringIfNotNull(jsonObject, "bank_account_number");
        this.bankRootingNumber = optStringIfNotNull(jsonObject, "bank_rooting_number");
        this.pushEnabledForNewPackage = jsonObject.optInt("push_enabled_for_new_package");
    }
}
