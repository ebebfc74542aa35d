/*
 * Fetches this app instance's GCM registration token and passes it to UpdateGCMTokenTask to upload
 * to the server. As an IntentService it handles each start intent in turn on a worker thread,
 * which keeps the blocking getToken call off the main thread. Any failure is logged and dropped
 * without a retry.
 */
package com.velvatro.dotodo.application.sender.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.gcm.UpdateGCMTokenTask;

public class RegisterGCMTokenService extends IntentService implements NetworkResponseListener {

    private static final String TAG = "GCM_registration";

    private static final String PROJECT_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegisterGCMTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(PROJECT_SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token obtained");
            sendRegistrationToServer(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Sending token to DoToDO servers");
        // The application context outlives this service, which stops itself once onHandleIntent
        // returns, while the task may still be running.
        UpdateGCMTokenTask updateGCMTokenTask = new UpdateGCMTokenTask(getApplicationContext(), token);
        updateGCMTokenTask.execute();
    }
}
