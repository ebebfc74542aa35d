/*
 * Tests push handling with Robolectric. Pushes are delivered to whichever GcmListenerService
 * subclass the manifest registers for the receive action. The posted notifications are found by
 * their text, and tapping one replays its content intent through the login screen into a fresh
 * main screen. The second test takes the main screen's first started service, runs that
 * token-registration intent service by hand, and checks that the server stores the instance ID
 * token. It then checks that a test message puts exactly one push addressed to that token in the
 * outbox. Both tests call logInSeededSender first, which the tap path needs for its cached login.
 */
package com.velvatro.dotodo.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentCompleted;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentOffers;
import com.velvatro.dotodo.application.sender.network.test.SendTestGCMMessage;
import com.velvatro.dotodo.application.sender.service.RegisterGCMTokenService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void pushesShowNotificationsThatOpenTheMenuTheirIndicatorNames() throws Exception {
        logInSeededSender();
        MainSenderActivity main = Robolectric.buildActivity(MainSenderActivity.class).setup().get();
        // Draining the main looper lets work posted during setup finish before the title view is
        // clicked.
        shadowOf(getMainLooper()).idle();
        click(main.findViewById(R.id.titleFontView));
        // notification throws AssertionError when nothing matches, so this line fails unless a
        // notification saying "message test" exists after the title click.
        notification("message test");
        push("Cara Diaz bid $ 19.50 on your package", "offer");
        Notification offer = notification("Cara Diaz bid $ 19.50 on your package");
        push("Your package was delivered", "completed");
        Notification completed = notification("Your package was delivered");

        // Each tap goes through the login screen, which passes the indicator on with a cached login.
        MainSenderActivity fromCompleted = tap(completed);
        // The completed push's indicator decides two things: which fragment sits in the container
        // and which menu title the toolbar shows.
        assertEquals(FragmentCompleted.class, fromCompleted.getFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(main.getString(R.string.menu_completed), ((TextView) fromCompleted.findViewById(R.id.titleFontView)).getText().toString());
        // Each tap builds its own main screen from its own forwarded intent, so the two checks
        // don't share fragment state.
        MainSenderActivity fromOffer = tap(offer);
        assertEquals(FragmentOffers.class, fromOffer.getFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(main.getString(R.string.menu_offers), ((TextView) fromOffer.findViewById(R.id.titleFontView)).getText().toString());
    }

    @Test
    public void theStartedTokenServiceRegistersTheDeviceTokenForTestPushes() throws Exception {
        logInSeededSender();
        MainSenderActivity main = Robolectric.buildActivity(MainSenderActivity.class).setup().get();
        // The main screen's setup must have started a service, and the first one in the queue must
        // be the token service.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(RegisterGCMTokenService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on this thread instead of waiting for a real
        // service start.
        Robolectric.buildIntentService(RegisterGCMTokenService.class, started).create().handleIntent();
        // This reads the same token the service should have sent, so it can be compared with what
        // the server stored.
        String token = InstanceID.getInstance(app).getToken("", "", null);
        // The server update may arrive later, so this waits on the sender record's device_token
        // field.
        waitFor("the device token on the server", () -> token.equals(server.sender(EMAIL).opt("device_token")));

        new SendTestGCMMessage(main).execute();
        // The condition is exactly one entry, so any extra push sent on the way would keep this
        // wait from succeeding.
        waitFor("the test push in the outbox", () -> server.outbox().size() == 1);
        JSONObject push = server.outbox().get(0);
        assertEquals("push", push.getString("type"));
        assertEquals(token, push.getString("to"));
        assertEquals("This is a gcm test message.", push.getString("message"));
    }

    /** Delivers a push as Play services does: to the service that the manifest registers for it. */
    private void push(String message, String indicator) throws Exception {
        // Limiting the query to this app's package and the receive action finds the listener the
        // manifest declares. The size check fails the test when none or several are registered.
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
                new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()), 0);
        assertEquals(1, listeners.size());
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("indicator", indicator);
        // The resolved service name is loaded by reflection and narrowed to GcmListenerService. A
        // registered class of another type fails here with ClassCastException.
        Class<? extends GcmListenerService> listener =
                Class.forName(listeners.get(0).serviceInfo.name).asSubclass(GcmListenerService.class);
        // onMessageReceived is called directly, with "gcm" as the sender and a bundle carrying the
        // message and indicator keys that a real push would carry.
        Robolectric.buildService(listener).create().get().onMessageReceived("gcm", data);
    }

    /**
     * Scans every notification posted to the shadow NotificationManager and returns the first
     * whose content text equals text. String.valueOf turns a null content text into "null" instead
     * of throwing.
     */
    private Notification notification(String text) {
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(posted).getContentText()))) {
                return posted;
            }
        }
        throw new AssertionError("no notification saying " + text);
    }

    /**
     * Replays a notification tap in steps. It sends the content PendingIntent and expects a login
     * screen start, then builds that screen from the intent so the extras reach it. It expects the
     * login screen to forward to the main screen and builds that screen from the forwarded intent.
     * Finally it drains the looper so the fragment transaction is applied before the caller
     * inspects it.
     */
    private MainSenderActivity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginScreenActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, toLogin).setup().get();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainSenderActivity.class.getName(), toMain.getComponent().getClassName());
        MainSenderActivity main = Robolectric.buildActivity(MainSenderActivity.class, toMain).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }
}
