/*
 * Holds the fields that Sender and Courier share and parses them from a user JSON object. Only
 * "id" is required. "log_reg_type" is turned into a LogRegType only when it has text.
 * isAddressLatLngDeficient tells callers whether the address has usable coordinates.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What senders and couriers have in common.
 */
public class User extends BaseEntity implements Serializable {
    public String id;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String dateOfBirth;
    public String introduction;
    public AddressBundle addressBundle;
    public LogRegType logRegType;

    /**
     * Gives users built in the app an empty address bundle too, so forms can fill it without a
     * null check.
     */
    public User() {
        addressBundle = new AddressBundle();
    }

    /**
     * A missing address gives an empty bundle, so addressBundle is never null.
     */
    public User(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "id" is missing, which fails the Sender or Courier
        // being built.
        this.id = jsonObject.getString("id");
        this.firstName = optStringIfNotNull(jsonObject, "first_name");
        this.lastName = optStringIfNotNull(jsonObject, "last_name");
        this.email = optStringIfNotNull(jsonObject, "email");
        this.phone = optStringIfNotNull(jsonObject, "phone");
        this.dateOfBirth = optStringIfNotNull(jsonObject, "date_of_birth");
        this.introduction = optStringIfNotNull(jsonObject, "introduction");
        this.addressBundle = new AddressBundle(optJSONObject(jsonObject, "address"));
        String logRegTypeString = optStringIfNotNull(jsonObject, "log_reg_type");
        // Null and empty values leave logRegType null; any other text that is not exactly "Email"
        // or "Facebook" makes valueOf throw IllegalArgumentException.
        if (logRegTypeString != null && !logRegTypeString.equals("")) {
            this.logRegType = LogRegType.valueOf(logRegTypeString);
        }
    }

    /**
     * True when the address has no coordinates, so a map cannot be centred on it.
     */
    public boolean isAddressLatLngDeficient() {
        // addressBundle is public and can be set to null, so it is checked first; for example,
        // latitude "40.7484" with longitude "" still gives true.
        return addressBundle == null
                || addressBundle.latitude == null || addressBundle.latitude.equals("")
                || addressBundle.longitude == null || addressBundle.longitude.equals("");
    }
}
