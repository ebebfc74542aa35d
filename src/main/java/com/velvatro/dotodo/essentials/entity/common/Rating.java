package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * How many ratings a user got and their average, out of five.
 */
public class Rating extends BaseEntity implements Serializable {
    public int count;
    public double averageRating;

    public Rating(JSONObject jsonObject) throws JSONException {
        this.count = jsonObject.optInt("count");
        // Both default to 0 when absent, so a user with no ratings reads count 0 and average 0.0.
        this.averageRating = jsonObject.optDouble("average_rating", 0);
    }
}
