package com.velvatro.dotodo.application.sender.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.velvatro.dotodo.application.sender.notif.NotificationHelper;

/**
 * Shows each push as a notification that opens the menu its "indicator" names.
 */
public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Both values are read from the push data as they are. Bundle.getString gives null for a
        // missing key.
        NotificationHelper.popNotif(this, data.getString("message"), data.getString("indicator"));
    }
}
