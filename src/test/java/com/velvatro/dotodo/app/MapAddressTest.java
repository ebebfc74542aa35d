/*
 * Exercises the map address picker: the address line follows the map's centre once it settles, and
 * Select returns the chosen address to the caller. The sender's own address can also be typed,
 * geocoded, confirmed, saved on the server and reused. A third test follows the shared location
 * client through lifecycle handoffs between the main screen and the picker by reading its private
 * client field. Helpers open the picker, pick the my-address option, read the returned address and
 * poll the address line while advancing the main looper.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.AppTestBase;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.map.AddressMapInputActivity;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapAddressTest extends AppTestBase {

    @Test
    public void movingTheMapShowsTheAddressAndSelectReturnsIt() throws Exception {
        logInSeededSender();
        // The device's last known GPS fix is set before the picker opens, so the first address
        // shown is the one for these coordinates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7484);
        here.setLongitude(-73.9857);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AddressMapInputActivity activity = openMap();
        // Nothing can be selected before the first address is shown.
        assertFalse(activity.findViewById(R.id.select_address_map_btn).isEnabled());
        // On a 480x800 screen the map leaves room for the address line and the Select button.
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 480 by 800 px gives the Select button
        // real coordinates, and its top plus its height must not pass the bottom edge at 800.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] select = new int[2];
        activity.findViewById(R.id.select_address_map_btn).getLocationInWindow(select);
        assertTrue(select[1] + activity.findViewById(R.id.select_address_map_btn).getHeight() <= 800);
        waitForAddress(activity, "350 5th Ave, New York");

        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        // Moving the camera to a new centre brings a new lookup, and the returned address below
        // carries these coordinates printed as 40.707 and -74.011.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.7070, -74.0110), 16));
        waitForAddress(activity, "11 Wall St, New York");
        click(activity.findViewById(R.id.select_address_map_btn));
        AlertDialog officeFloor = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the floor field still empty brings up a prompt. Accepting the prompt
        // returns to the same office/floor dialog, which is then filled with 3 and confirmed.
        click(officeFloor.getButton(AlertDialog.BUTTON_POSITIVE));
        click(waitForDialog("Enter an office or floor, or press Skip.").getButton(AlertDialog.BUTTON_POSITIVE));
        ((EditText) officeFloor.findViewById(R.id.floor_edit_form)).setText("3");
        click(officeFloor.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("11 Wall St, New York, NY 10005, United States, 3 (40.707, -74.011)", returned(activity));
    }

    @Test
    public void myAddressWithoutCoordinatesIsTypedGeocodedConfirmedAndSaved() throws Exception {
        Sender sender = logInSeededSender();
        // An empty address bundle is saved to the cached user, so the sender has no stored
        // coordinates and the address must be typed and geocoded.
        sender.addressBundle = new AddressBundle();
        UserCacher.saveUser(app, sender);
        AddressMapInputActivity activity = openMap();
        click(waitForDialog("Your location is not available.").getButton(AlertDialog.BUTTON_POSITIVE));
        chooseMyAddress(activity);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] fields = {R.id.address_edit_form_register, R.id.city_edit_form_register, R.id.state_edit_form_register,
                R.id.zip_edit_form_register, R.id.country_edit_form_register};
        String[] values = {"350 5th Ave", "New York", "NY", "10118", "USA"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) input.findViewById(fields[i])).setText(values[i]);
        }
        click(input.getButton(AlertDialog.BUTTON_POSITIVE));
        // The confirmation shows the typed parts joined by commas and ending in a question mark.
        click(waitForDialog("350 5th Ave, New York, NY 10118, USA ?").getButton(AlertDialog.BUTTON_POSITIVE));
        // The map moves to the confirmed address, and no lookup of its new centre replaces it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitForAddress(activity, "350 5th Ave, New York");
        waitFor("Select to be enabled", activity.findViewById(R.id.select_address_map_btn)::isEnabled);
        click(activity.findViewById(R.id.select_address_map_btn));
        // The dialog that follows Select is dismissed with its negative button, so the returned
        // address carries no floor.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));

        waitFor("the address saved and returned", activity::isFinishing);
        String saved = "350 5th Ave, New York, NY 10118, USA (40.7484, -73.9857)";
        assertEquals(saved, returned(activity));
        JSONObject onServer = server.sender(EMAIL).getJSONObject("address");
        // The server record keeps the typed street and the geocoded latitude.
        assertEquals("350 5th Ave 40.7484", onServer.getString("address") + " " + onServer.getString("lat"));

        // Next time the saved address is taken at once, with no office/floor question.
        AddressMapInputActivity again = openMap();
        click(waitForDialog("Your location is not available.").getButton(AlertDialog.BUTTON_POSITIVE));
        chooseMyAddress(again);
        assertEquals("350 5th Ave, New York", ((TextView) again.findViewById(R.id.map_address_tv)).getText().toString());
        assertTrue(again.findViewById(R.id.select_address_map_btn).isEnabled());
        click(again.findViewById(R.id.select_address_map_btn));
        assertEquals(saved, returned(again));
    }

    @Test
    public void theLocationClientStaysConnectedWhileAScreenIsShown() throws Exception {
        logInSeededSender();
        ActivityController<MainSenderActivity> main = Robolectric.buildActivity(MainSenderActivity.class).setup();
        // The picker opens over the main screen, which stops after the picker has started.
        ActivityController<AddressMapInputActivity> map = Robolectric.buildActivity(AddressMapInputActivity.class,
                new Intent(app, AddressMapInputActivity.class)).setup();
        // Each activity is driven separately in the lifecycle order Android uses when one screen
        // opens over another, so each check sees the client as the real handoff would leave it.
        main.pause().stop();
        assertTrue(locationClientConnected());
        // The picker closes: the main screen starts again before the picker stops and is destroyed.
        map.pause();
        main.restart().resume();
        map.stop().destroy();
        assertTrue(locationClientConnected());
        main.pause().stop();
        // Only once the last shown screen stops is the client expected to disconnect.
        assertFalse(locationClientConnected());
    }

    /**
     * Reads the private mGoogleApiClient field of the location manager's per-app instance by
     * reflection, so renaming that field breaks this test at run time.
     */
    private boolean locationClientConnected() throws Exception {
        Field client = GoogleApiLocationManager.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        return ((GoogleApiClient) client.get(GoogleApiLocationManager.getInstance(app))).isConnected();
    }

    private AddressMapInputActivity openMap() {
        return Robolectric.buildActivity(AddressMapInputActivity.class,
                new Intent(app, AddressMapInputActivity.class)).setup().get();
    }

    /**
     * Taps the first entry of the options row, then the my-address button in the dialog it opens.
     */
    private static void chooseMyAddress(Activity activity) {
        click(((LinearLayout) activity.findViewById(R.id.options_layout)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_loc_my_address_btn));
    }

    /**
     * The picker's result intent carries the chosen address under the address-return key, and its
     * toString is what the tests compare.
     */
    private static String returned(Activity activity) {
        return shadowOf(activity).getResultIntent().getSerializableExtra("address-return").toString();
    }

    /** The address is looked up once the camera has stood still for two ticks of 500 ms. */
    private static void waitForAddress(Activity activity, String address) {
        TextView addressTv = activity.findViewById(R.id.map_address_tv);
        // Each poll advances the main looper by 500 ms before reading the address line, so
        // repeated polls let the delayed lookup run.
        waitFor("the address " + address, () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return addressTv.getText().toString().equals(address);
        });
    }
}
