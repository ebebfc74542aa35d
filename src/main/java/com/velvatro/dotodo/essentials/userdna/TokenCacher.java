/*
 * Persists a single auth token as Gson JSON in a private SharedPreferences file, the same file
 * name UserCacher uses, and reads it back. Loading never returns null: a missing, cleared or
 * unparseable entry yields a new default Token.
 */
package com.velvatro.dotodo.essentials.userdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.velvatro.dotodo.essentials.entity.auth.Token;

public class TokenCacher {
    private static boolean DEBUG = false;
    private static final String TAG = "TokenCacher";
    private static void log(Object o) { if(DEBUG) Log.i(TAG, o.toString()); };

    public static final String PREF = "DoToDo_prefs";
    public static final String TOKEN_KEY = "token_key";

    public static void saveToken(Context ctx, Token token) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        final Gson gson = new Gson();

        String tokenString = gson.toJson(token);

        log("Saving token.");
        editor.putString(TOKEN_KEY, tokenString);

        // commit writes synchronously, so a read right after saving sees the new token.
        editor.commit();
    }

    public static Token getLoggedInToken(Context ctx) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        final Gson gson = new Gson();

        // A missing key reads as "", which Gson parses to null, so the null branch below handles a
        // token that was never saved.
        String tokenString = sharedpreferences.getString(TOKEN_KEY, "");

        Token ret = null;
        try {
            ret = gson.fromJson(tokenString, Token.class);
        } catch (Exception e) {
            log("Loading token: INVALID TOKEN - exception - token not found at all: " + e.getMessage());
            ret = new Token();
            return ret;
        }

        if(ret == null) {
            log("Loading token: INVALID TOKEN - token was null - may be removed");
            ret = new Token();
        }
        else {
            log("Loading token.");
        }

        return ret;
    }

    public static void removeToken(Context ctx) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        log("Removing token.");

        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The key is overwritten with "" rather than removed, and getLoggedInToken treats that the
        // same as a missing key.
        editor.putString(TOKEN_KEY, "");
        editor.commit();
    }

}
