/*
 * Wraps android.util.Log with a fixed tag and an on/off switch that setDebug can change later.
 * Messages are sent only while the switch is on.
 */
package com.velvatro.dotodo.essentials.util.etc;

import android.util.Log;

public class Logger {
    //region * declarations:
    private String tag = "";
    private boolean debug = true;
    //endregion

    public Logger(String TAG, boolean debug) {
        tag = TAG;
        this.debug = debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    //region * public utils:
    public void Log(Object obj) {
        if(debug) {
            Log.i(tag, obj.toString());
        }
    }

    public void LogError(Object obj) {
        if(debug) {
            Log.e(tag, obj.toString());
        }
    }
    //endregion

}
