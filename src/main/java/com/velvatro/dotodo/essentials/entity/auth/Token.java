/*
 * Holds an auth token string read from the "token" key of a JSON response; getString throws
 * JSONException when that key is missing.
 */
package com.velvatro.dotodo.essentials.entity.auth;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Token extends BaseEntity {

    private String tokenString;

    public Token(JSONObject jsonResponse) throws JSONException {
        this.tokenString = jsonResponse.getString("token");
    }

    public Token() {

    }

    /**
     * Returns false after the no-argument constructor, whose tokenString stays null, and for an
     * empty string.
     */
    public boolean isValid(){
        return tokenString != null  && !tokenString.equals("");
    }

    @Override
    public String toString() {
        return tokenString;
    }
}
