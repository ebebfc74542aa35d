package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A courier's offer for a package; the amount is kept as the server's text.
 */
public class Bid extends BaseEntity implements Serializable {
    /**
     * Both keys are read with getString, so an answer missing either one throws JSONException.
     */
    public String id;
    public String amount;

    public Bid(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.amount = jsonObject.getString("amount");
    }
}
