/*
 * Stores the logged-in user as Gson JSON together with the simple class name of its concrete type.
 * On load, that name decides whether a Sender or a Courier is rebuilt. Both keys live in the same
 * preferences file as the cached token, and logging out clears only the user keys.
 */
package com.velvatro.dotodo.essentials.userdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.entity.user.User;

public class UserCacher {
    /**
     * DEBUG is off, so the saved and loaded user JSON stays out of logcat.
     */
    private static boolean DEBUG = false;
    private static void log(Object o) { if(DEBUG) Log.i(TAG, o.toString()); };
    private static final String TAG = "UserCacher";

    public static final String PREF = "DoToDo_prefs";
    public static final String USER_OBJECT_KEY = "user_object_key";
    public static final String USER_OBJECT_TYPE = "user_object_type_key";

    /**
     * Only Courier and Sender instances are written. A null user or any other User type leaves the
     * stored values untouched.
     */
    public static void saveUser(Context ctx, User user) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        final Gson gson = new Gson();

        String jsonString = "";

        // The JSON and its type name are written in one editor commit, so the two keys change
        // together.
        if(user instanceof Courier) {
            Courier courier = (Courier)user;
            jsonString = gson.toJson(courier);
            log("Saving courier: " + jsonString);
            editor.putString(USER_OBJECT_KEY, jsonString);
            editor.putString(USER_OBJECT_TYPE, Courier.class.getSimpleName());
            editor.commit();
        }
        else if(user instanceof Sender) {
            Sender sender = (Sender)user;
            jsonString = gson.toJson(sender);
            log("Saving sender: " + jsonString);
            editor.putString(USER_OBJECT_KEY, jsonString);
            editor.putString(USER_OBJECT_TYPE, Sender.class.getSimpleName());
            editor.commit();
        }
    }

    public static User getLoggedInUser(Context ctx) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        String jsonString = sharedpreferences.getString(USER_OBJECT_KEY, "");
        String jsonType = sharedpreferences.getString(USER_OBJECT_TYPE, "");

        log("Loading userJson: " + jsonString);
        log("Loading userType: " + jsonType);

        User ret = null;

        // The stored type name picks the class to deserialize. An empty or unknown name, such as
        // the one logOutUser leaves, returns null.
        if(jsonType.equals(Sender.class.getSimpleName())) {
            final Gson gson = new Gson();
            // If the type is known but the JSON string is empty, Gson returns null, so the result
            // is still null.
            ret = gson.fromJson(jsonString, Sender.class);
            log("Loading sender: " + ret);
        }
        else if(jsonType.equals(Courier.class.getSimpleName())) {
            final Gson gson = new Gson();
            ret = gson.fromJson(jsonString, Courier.class);
            log("Loading courier: " + ret);
        }

        return ret;
    }

    public static void logOutUser(Context ctx) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        log("removing user.");
        // Both keys are blanked rather than removed. The token entry is not touched here;
        // TokenCacher.removeToken clears it.
        editor.putString(USER_OBJECT_KEY, "");
        editor.putString(USER_OBJECT_TYPE, "");
        editor.commit();
    }
}
