package com.velvatro.dotodo.application.sender.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Also runs when the first token is generated, so registration always goes through
 * RegisterGCMTokenService.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's servers of any changes (if needed).
        Intent intent = new Intent(this, RegisterGCMTokenService.class);
        startService(intent);
    }
}
