/*
 * Reads a courier's vehicle type and picture URL from the "vehicle" object that Courier passes in,
 * both through the shared optStringIfNotNull helper; nothing else is read.
 */
package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Vehicle extends BaseEntity implements Serializable {
    public String vehicleType;
    public String vehiclePictureUrl;

    public Vehicle(JSONObject jsonObject) throws JSONException {
        this.vehicleType = optStringIfNotNull(jsonObject, "vehicle_type");
        this.vehiclePictureUrl = optStringIfNotNull(jsonObject, "vehicle_picture_url");
    }
}
