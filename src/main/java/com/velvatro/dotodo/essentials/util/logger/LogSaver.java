/*
 * Sends text to logcat and, once initStringBuilder has run, also collects it line by line in a
 * shared static buffer that getLog returns.
 */
package com.velvatro.dotodo.essentials.util.logger;

import android.util.Log;

public class LogSaver {
    static String tag = "Loge_Saver";
    static StringBuilder sb;

    public static void initStringBuilder(){
        sb = new StringBuilder();
    }
    public static void save(Object o){
        Log.i(tag,o.toString());
        if(sb!=null){
            sb.append(o.toString()+"\n");
        }
    }
    public static String getLog(){
        return sb.toString();
    }
}
