// Stand-in for Google Play services: InstanceID, a push token made once per install (a random UUID kept in preferences).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Sender and scope are ignored; Play services gives one token per pair.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences("iid", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
