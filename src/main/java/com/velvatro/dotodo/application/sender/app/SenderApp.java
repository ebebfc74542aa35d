/*
 * Application subclass for the sender app, whose onCreate only calls the superclass.
 */
package com.velvatro.dotodo.application.sender.app;

import android.app.Application;

public class SenderApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
