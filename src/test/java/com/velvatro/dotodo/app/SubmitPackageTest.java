/*
 * Tests the package submission form, whose fields and submit button are found on the main screen
 * right after setup. The first test fills every field and picks both addresses on the map, both
 * dates through date and time pickers, and a photo from a content URI. It submits, checks the
 * second package on the server, downloads its picture, and finds both packages under Offers. The
 * second test walks through the form's refusals in order and ends with one the server gives,
 * leaving only the package added at the start. openSubmitScreen must run before the other helpers,
 * since they all read activity.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.map.AddressMapInputActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubmitPackageTest extends AppTestBase {

    /**
     * Set by openSubmitScreen and read by type, text, refused, pickAddress and pickDate.
     */
    private MainSenderActivity activity;

    @Test
    public void filledFormWithMapAddressesDatesAndPhotoIsSubmittedAndListedUnderOffers() throws Exception {
        logInSeededSender();
        // The package added first puts the submitted one at index 1 on the server and gives Offers
        // two rows.
        addPackage("Old books");
        // The device location is set before the submit screen is built.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7527);
        here.setLongitude(-73.9772);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openSubmitScreen();
        type(R.id.receiver_name_edit_form_submit_package, "Tom Hart");
        type(R.id.receiver_email_edit_form_submit_package, "tom@mail.example");
        type(R.id.description_edit_form_submit_package, "A lamp");
        type(R.id.package_weight_edit_form_submit_package, "3.5");
        type(R.id.special_note_edit_form_submit_package, "Fragile");

        pickAddress(R.id.location_pick_up_edit_form_submit_package, 40.7794, -73.9632, "1000 5th Ave, New York", null);
        // The destination's map also shows the sender's one previous destination.
        pickAddress(R.id.location_destination_edit_form_submit_package, 40.6681, -73.9630,
                "990 Washington Ave, Brooklyn", "4");

        // Pick-up is two days ahead at 09:30, and delivery is 30 hours later, which is 15:30 the
        // next day unless a clock change falls in between.
        Calendar pickUp = Calendar.getInstance();
        pickUp.add(Calendar.DAY_OF_MONTH, 2);
        pickUp.set(Calendar.HOUR_OF_DAY, 9);
        pickUp.set(Calendar.MINUTE, 30);
        Calendar delivery = (Calendar) pickUp.clone();
        delivery.add(Calendar.HOUR_OF_DAY, 30);
        pickDate(R.id.date_pick_up_edit_form_submit_package, pickUp);
        pickDate(R.id.date_delivery_by_edit_form_submit_package, delivery);

        click(activity.findViewById(R.id.package_image_form));
        // Picking a photo starts a chooser for a result; only its intent is needed to route the
        // answer back.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/1");
        // A 60 by 40 PNG made with ImageIO is registered as the content at the photo URI, so the
        // screen reads real image bytes through the content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        click(activity.findViewById(R.id.submit_package_btn));
        click(waitForDialog("Couriers can now bid on your package.").getButton(AlertDialog.BUTTON_POSITIVE));
        // A successful submit clears the form, as the empty pick-up field shows.
        assertEquals("", text(R.id.location_pick_up_edit_form_submit_package));

        JSONObject pack = server.packages().getJSONObject(1);
        assertEquals("A lamp", pack.getString("description"));
        assertEquals("Tom Hart 3.5 lbs Fragile", pack.getString("receiver_name") + " " + pack.getString("weight")
                + " " + pack.getString("weight_unit") + " " + pack.getString("special_notes"));
        // Times are compared in UTC to the minute, so the server must have got the local picks
        // converted to UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(pickUp.getTime()), pack.getString("pickup_time"));
        assertEquals(utc.format(delivery.getTime()), pack.getString("delivery_time"));
        // The stored street line leaves out the city that the map label showed.
        assertEquals("1000 5th Ave", pack.getJSONObject("address_from").getString("address"));
        assertEquals("4", pack.getJSONObject("address_to").getString("floor"));
        // Fetches the picture over HTTP from the URL the server returned and checks that it
        // decodes as a bitmap.
        byte[] photoOnServer = new OkHttpClient().newCall(new Request.Builder().url(pack.getString("picture_url")).build())
                .execute().body().bytes();
        assertNotNull(BitmapFactory.decodeByteArray(photoOnServer, 0, photoOnServer.length));

        // The toolbar's navigation button opens the drawer, and item 1 of its menu opens Offers.
        click(navigationButton(activity.findViewById(R.id.toolbar)));
        ListView menu = (ListView) ((ViewGroup) activity.findViewById(R.id.navigation_drawer)).getChildAt(0);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        ViewGroup offersPage = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.container).getView();
        // The offers list is the first child of the page's second child.
        ListView offers = (ListView) ((ViewGroup) offersPage.getChildAt(1)).getChildAt(0);
        waitFor("both packages under Offers", () -> offers.getCount() == 2);
        String titles = "";
        // Titles are read from row views the adapter builds fresh, so rows not on screen are
        // counted too.
        for (int i = 0; i < offers.getCount(); i++) {
            View row = offers.getAdapter().getView(i, null, offers);
            titles += ((TextView) row.findViewById(R.id.view_base_entity_title_tv)).getText() + ";";
        }
        // Only the new package's title is asserted; the joined titles also serve as the failure
        // message.
        assertTrue(titles, titles.contains("A lamp;"));
    }

    @Test
    public void formRefusesMissingOrInconsistentInputWithItsMessage() throws Exception {
        logInSeededSender();
        addPackage("Old books");
        openSubmitScreen();

        // Each refused call submits and dismisses the dialog with the given message, so the
        // sequence fixes the order of the form's checks.
        refused("Please fill in the receiver's name.");
        AutoCompleteTextView receiver = activity.findViewById(R.id.receiver_name_edit_form_submit_package);
        // A partial name that matches one earlier receiver in the suggestions.
        receiver.setText("Rit");
        refused("Please describe what is in the package.");
        type(R.id.description_edit_form_submit_package, "A lamp");
        refused("Please fill in the weight.");
        type(R.id.package_weight_edit_form_submit_package, "2");
        refused("Please fill in both addresses.");
        // A previous receiver picked from the suggestions brings its e-mail and both addresses.
        waitFor("the suggestion", () -> receiver.getAdapter() != null && receiver.getAdapter().getCount() == 1);
        receiver.showDropDown();
        shadowOf(getMainLooper()).idle();
        // Choosing the first suggestion fills the name, e-mail and destination, and the looper
        // drain lets those fills land.
        receiver.setListSelection(0);
        receiver.performCompletion();
        shadowOf(getMainLooper()).idle();
        assertEquals("Rita Moss", receiver.getText().toString());
        assertEquals("11 Wall St, New York", text(R.id.location_destination_edit_form_submit_package));
        refused("Please fill in both dates.");
        // The dates are typed in the field's text pattern, and delivery comes 10 hours before
        // pick-up, so the order check refuses them.
        type(R.id.date_pick_up_edit_form_submit_package, "01/10/2030 09:00 AM");
        type(R.id.date_delivery_by_edit_form_submit_package, "01/09/2030 11:00 PM");
        refused("The delivery date must be after the pick-up date.");
        // What the form lets through, the server still checks.
        type(R.id.date_delivery_by_edit_form_submit_package, "01/10/2030 01:00 PM");
        type(R.id.receiver_email_edit_form_submit_package, "");
        refused("Missing field: package_receiver_email");
        // Only the package added at the start exists, so no refused submit stored anything.
        assertEquals(1, server.packages().length());
    }

    private void openSubmitScreen() {
        activity = Robolectric.buildActivity(MainSenderActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private String text(int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    /**
     * Submits, waits for a dialog with this message, and closes it with its positive button.
     */
    private void refused(String message) {
        click(activity.findViewById(R.id.submit_package_btn));
        click(waitForDialog(message).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Opens the map from the field, moves it there, selects the address and answers the office/floor dialog. */
    private void pickAddress(int field, double lat, double lng, String address, String floor) {
        // The field opens the map picker for a result, and the started intent is kept to route the
        // answer back.
        click(activity.findViewById(field));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddressMapInputActivity map = Robolectric.buildActivity(AddressMapInputActivity.class, started).setup().get();
        // The map arrives through a callback, so a one-slot array carries it out of the lambda.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // A floor argument marks the destination pick, where one previous destination marker is
        // expected; the pick-up map shows none.
        int markers = floor == null ? 0 : 1;
        waitFor("previous destinations", () -> googleMap[0] != null && googleMap[0].getMarkers().size() == markers);
        // Moving the camera changes the map's centre. The wait below needs the label to show the
        // expected address and the select button to be enabled.
        googleMap[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        TextView addressTv = map.findViewById(R.id.map_address_tv);
        waitFor("the address under the map", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return map.findViewById(R.id.select_address_map_btn).isEnabled() && addressTv.getText().toString().equals(address);
        });
        click(map.findViewById(R.id.select_address_map_btn));
        // Selecting an address opens the office and floor dialog. The negative button skips it;
        // the positive one keeps the typed floor.
        AlertDialog officeFloor = (AlertDialog) ShadowDialog.getLatestDialog();
        if (floor == null) {
            click(officeFloor.getButton(AlertDialog.BUTTON_NEGATIVE));
        } else {
            ((EditText) officeFloor.findViewById(R.id.floor_edit_form)).setText(floor);
            click(officeFloor.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // The picker's result goes back keyed by the original intent, and the drain lets the field
        // show the address before it is checked.
        shadowOf(activity).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals(address, text(field));
    }

    /**
     * Sets the date and confirms, which opens a time picker, then sets the hour and minute and
     * confirms. The month passed is Calendar's 0-based value.
     */
    private void pickDate(int field, Calendar day) {
        click(activity.findViewById(field));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(datePicker.getButton(AlertDialog.BUTTON_POSITIVE));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
        click(timePicker.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
