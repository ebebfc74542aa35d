/*
 * Turns one package object from the server's JSON into a Pack, or starts an empty one for the app
 * to fill in. Nested objects become AddressBundle, Bid, Courier and Sender entities, and the two
 * timestamps are converted for display by toViewDate. The keys "id" and "status" are read with
 * getString, so a package without them cannot be built. Most other values go through the shared
 * optStringIfNotNull, optJSONObject and optInt helpers.
 */
package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * A package with its addresses, dates, bids and the people on it. weightUnit is a WeightUnitType
 * name; image is the photo file to upload with a new package.
 */
public class Pack extends BaseEntity implements Serializable {
    public String id;
    public AddressBundle addressPickUp;
    public AddressBundle addressDestination;
    public String receiverName;
    public String receiverEmail;
    public String weight;
    public String weightUnit;
    public String datePickUp;
    public String dateDelivery;
    public String description;
    public String specialNote;
    public File image;
    public String pictureUrl;
    public PackageStatus status;
    public int numberOfBids;
    public Bid lowestBid;
    public Bid winnerBid;
    public Courier courier;
    public Sender sender;
    public String password;
    public String verifiedType;
    public String verifImageUrl;
    public int yourRating;

    /**
     * Leaves every field at its Java default: strings, status, bids and people are null, and
     * numberOfBids and yourRating are 0 until the caller sets them.
     */
    public Pack() {
    }

    public Pack(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.addressPickUp = new AddressBundle(optJSONObject(jsonObject, "address_from"));
        this.addressDestination = new AddressBundle(optJSONObject(jsonObject, "address_to"));
        this.receiverName = optStringIfNotNull(jsonObject, "receiver_name");
        this.receiverEmail = optStringIfNotNull(jsonObject, "receiver_email");
        this.weight = optStringIfNotNull(jsonObject, "weight");
        this.weightUnit = optStringIfNotNull(jsonObject, "weight_unit");
        this.datePickUp = toViewDate(optStringIfNotNull(jsonObject, "pickup_time"));
        this.dateDelivery = toViewDate(optStringIfNotNull(jsonObject, "delivery_time"));
        this.description = optStringIfNotNull(jsonObject, "description");
        this.specialNote = optStringIfNotNull(jsonObject, "special_notes");
        this.pictureUrl = optStringIfNotNull(jsonObject, "picture_url");
        // valueOf needs the exact constant name, such as "delivered"; any other text throws
        // IllegalArgumentException and the whole package fails to parse.
        this.status = PackageStatus.valueOf(jsonObject.getString("status"));
        // optInt gives 0 when the key is absent or not a number, so a missing count reads as no
        // bids.
        this.numberOfBids = jsonObject.optInt("number_of_bids");
        // A bid, courier or sender is built only when its object is present, otherwise the field
        // stays null; a present bid without "id" or "amount" makes Bid, and so this constructor,
        // throw.
        JSONObject lowestBidJSONObject = optJSONObject(jsonObject, "lowest_bid");
        if (lowestBidJSONObject != null) {
            this.lowestBid = new Bid(lowestBidJSONObject);
        }
        JSONObject winnerBidJSONObject = optJSONObject(jsonObject, "winner_bid");
        if (winnerBidJSONObject != null) {
            this.winnerBid = new Bid(winnerBidJSONObject);
        }
        JSONObject courierJSONObject = optJSONObject(jsonObject, "courier");
        if (courierJSONObject != null) {
            this.courier = new Courier(courierJSONObject);
        }
        JSONObject senderJSONObject = optJSONObject(jsonObject, "sender");
        if (senderJSONObject != null) {
            this.sender = new Sender(senderJSONObject);
        }
        // Null until the courier confirms; the lists show it only when there is one.
        this.password = jsonObject.isNull("password") ? null : jsonObject.getString("password");
        this.verifiedType = optStringIfNotNull(jsonObject, "verified_type");
        this.verifImageUrl = optStringIfNotNull(jsonObject, "verif_image_url");
        // 0 when absent; CompletedTest expects 0 on a package that was never rated and 4 after
        // four stars were sent.
        this.yourRating = jsonObject.optInt("your_rating");
    }

    /**
     * The server's UTC time, shown in the device's zone; an absent or empty one stays as it is.
     */
    private static String toViewDate(String utcZeroDate) {
        // Returning early keeps DateUtil from ever being handed null or an empty string.
        if (utcZeroDate == null || utcZeroDate.isEmpty()) {
            return utcZeroDate;
        }
        return DateUtil.toUSADateFormatWithTimeZoneForView(utcZeroDate);
    }
}
