package com.velvatro.dotodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the server stand-in (started before the app's URL constants are read,
 * reset to its seed before each test), the seeded sender's log-in, and waiting for network tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = StubServer.start();
    /**
     * These must match the seeded sender's log-in on the test server.
     */
    protected static final String EMAIL = "ann@mail.example";
    protected static final String PASSWORD = "ann12345";

    protected Application app;

    @Before
    public void resetServerAndApp() throws Exception {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The location manager keeps the first context it gets for the life of the process.
        Field instance = GoogleApiLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared so the manager does not keep an earlier test's application.
        instance.set(null, null);
    }

    /**
     * Logs the seeded sender in over the wire and caches the login, as the login screen does.
     */
    protected Sender logInSeededSender() throws Exception {
        // Goes straight to the server instead of through the login screen, so tests start logged
        // in with no UI steps.
        Request request = new Request.Builder()
                .url(server.baseUrl() + "api/v1.0/sender/login/email")
                .post(new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("email", EMAIL).addFormDataPart("password", PASSWORD).build())
                .build();
        JSONObject response = new JSONObject(new OkHttpClient().newCall(request).execute().body().string())
                .getJSONObject("response");
        Sender sender = new Sender(response.getJSONObject("user"));
        // The token is cached here because post() reads it from TokenCacher for its Bearer header.
        TokenCacher.saveToken(app, new Token(response));
        UserCacher.saveUser(app, sender);
        return sender;
    }

    /**
     * Posts to the server stand-in as the logged-in sender, as the courier's or another device's
     * call would, and checks that it was accepted.
     */
    protected JSONObject post(String path, String... keysAndValues) throws Exception {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        // The arguments alternate key and value. An odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addFormDataPart(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "api/v1.0/" + path)
                .header("Authorization", "Bearer " + TokenCacher.getLoggedInToken(app))
                .post(body.build()).build();
        JSONObject answer = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        // Fails the test with the whole answer as the message when success is false.
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer;
    }

    /**
     * The main screen as a push with this indicator opens it.
     */
    protected static MainSenderActivity openMain(String indicator) {
        MainSenderActivity main = Robolectric.buildActivity(MainSenderActivity.class,
                new Intent().putExtra("indicator", indicator)).setup().get();
        // Runs posted main-thread work so the first screen is attached before the test inspects
        // it.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * The package list of the first page of the menu screen shown.
     */
    protected static ListView firstList(Activity main) {
        ViewGroup root = (ViewGroup) main.getFragmentManager().findFragmentById(R.id.container).getView();
        // Child 0 is the first page's title and child 1 its SwipeRefreshLayout, whose only child
        // is the ListView. This follows the view order TabSwipeFragment builds.
        return (ListView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
    }

    /**
     * Returns the first ImageButton among the toolbar's direct children, and throws AssertionError
     * when there is none.
     */
    protected static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * A package of the seeded sender, from the Empire State Building to Wall Street.
     */
    protected static String addPackage(String description) {
        Map<String, String> params = new HashMap<>();
        // Each row is direction, street, zip, latitude and longitude.
        String[][] places = {{"from", "350 5th Ave", "10118", "40.7484", "-73.9857"},
                {"to", "11 Wall St", "10005", "40.7069", "-74.0113"}};
        for (String[] place : places) {
            params.put("address_" + place[0] + "_address", place[1]);
            params.put("address_" + place[0] + "_city", "New York");
            params.put("address_" + place[0] + "_state", "New York");
            params.put("address_" + place[0] + "_zip", place[2]);
            params.put("address_" + place[0] + "_country", "United States");
            params.put("address_" + place[0] + "_lat", place[3]);
            params.put("address_" + place[0] + "_lng", place[4]);
        }
        params.put("package_receiver_name", "Rita Moss");
        params.put("package_receiver_email", "rita@mail.example");
        params.put("package_weight", "2");
        params.put("package_weight_unit", "lbs");
        // The delivery time is 100000 after the pick-up time, so delivery comes later.
        params.put("package_pickup_time", "1797000000");
        params.put("package_delivery_time", "1797100000");
        params.put("package_description", description);
        // Added directly on the server for the seeded sender "1". Returns the new package's id.
        return server.addPackage("1", params);
    }

    /**
     * Runs the main looper until the condition holds; network tasks answer from their own threads.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second limit with 10 ms sleeps in between gives roughly 1000 checks at most.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that network threads have posted, so the condition
            // sees their results.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for a showing alert whose message contains the text, and returns it.
     */
    protected static AlertDialog waitForDialog(String text) {
        // A one-element array, because a lambda can only capture effectively final locals and
        // still has to hand the dialog out.
        AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog saying \"" + text + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void click(android.view.View view) {
        view.performClick();
        // Idles the looper so the click's posted work has run by the time click returns.
        shadowOf(getMainLooper()).idle();
    }
}
