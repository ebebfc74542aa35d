/*
 * Maps one recipient JSON object onto public fields, turning its optional "fromAddress" and
 * "toAddress" objects into AddressBundle instances. toString reports the name alone.
 */
package com.velvatro.dotodo.application.sender.entity;

import com.velvatro.dotodo.essentials.entity.common.AddressBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Recipient {

    public String id;
    public String packageId;
    public String name;
    public String email;
    public AddressBundle pickUpAddress;
    public AddressBundle destinationAddress;

    /**
     * getString throws JSONException when "id", "package_id", "name" or "email" is absent.
     * optJSONObject returns null for a missing or non-object address, and that null goes to
     * AddressBundle as it is.
     */
    public Recipient(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.packageId = jsonObject.getString("package_id");
        this.name = jsonObject.getString("name");
        this.email = jsonObject.getString("email");
        this.pickUpAddress = new AddressBundle(jsonObject.optJSONObject("fromAddress"));
        this.destinationAddress = new AddressBundle(jsonObject.optJSONObject("toAddress"));
    }

    /**
     * Returns only the name, so anything that renders a Recipient through toString shows just that
     * text.
     */
    @Override
    public String toString() {
        return name;
    }
}
