/*
 * Exercises the settings page of the main screen, which openSettings reaches through position 6 of
 * the navigation drawer's menu. The tests cover saving an edited last name with an address picked
 * on the map, logging out, and deleting the account. They also cover changing the password while
 * blank fields keep it, each refusal the save applies, and keeping a courier's disburse type in
 * the shared properties form. Every test starts with logInSeededSender. Saved changes are checked
 * on the server record and, for the map case, in the cached user from UserCacher as well. Reading
 * a started activity through a shadow takes it off the queue, so each check sees the next start.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.map.AddressMapInputActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.essentials.view.edit.EditForm;
import com.velvatro.dotodo.essentials.view.form.UserPropertiesView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void savesChangedLastNameAndAddressPickedOnTheMap() throws Exception {
        logInSeededSender();
        MainSenderActivity main = openSettings();
        form(main, R.id.last_name_edit_form_register).setText("Park");

        // A tap on the address row opens the map picker; the map starts at the device's location.
        click(form(main, R.id.address_edit_form_register));
        // The address row opens the map picker for a result, and the captured intent is needed
        // later to route the answer back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddressMapInputActivity.class.getName(), started.intent.getComponent().getClassName());
        // The last known location is set before the map activity is built, so the picker can read
        // it at setup.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7484);
        here.setLongitude(-73.9857);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AddressMapInputActivity map = Robolectric.buildActivity(AddressMapInputActivity.class, started.intent).setup().get();
        TextView addressTv = map.findViewById(com.velvatro.dotodo.essentials.R.id.map_address_tv);
        // The address lookup finishes later, so each poll moves the main looper 500 ms of fake
        // time ahead to let delayed work run.
        waitFor("the address under the map's centre", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return addressTv.getText().toString().contains("350 5th Ave");
        });
        click(map.findViewById(com.velvatro.dotodo.essentials.R.id.select_address_map_btn));
        // No office or floor: skip.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        // Skipping office and floor with the negative button still ends the picker with RESULT_OK,
        // so the picked address is kept.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("350 5th Ave", form(main, R.id.address_edit_form_register).getInput());
        // The zip code is filled from the picked address together with the street line.
        assertEquals("10118", form(main, R.id.zip_edit_form_register).getInput());

        click(main.findViewById(R.id.save_settings_btn));
        // The toast text signals that the save finished, and waiting for it covers the server
        // round trip.
        waitFor("the saved toast", () -> main.getString(R.string.settings_saved).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = server.sender(EMAIL);
        assertEquals("Park", stored.getString("last_name"));
        assertEquals("350 5th Ave", stored.getJSONObject("address").getString("address"));
        // The latitude stored on the server is the one set on the device, so the address came from
        // the map's starting position.
        assertEquals("40.7484", stored.getJSONObject("address").getString("lat"));
        Sender cached = (Sender) UserCacher.getLoggedInUser(app);
        assertEquals("Park", cached.lastName);
        assertEquals("350 5th Ave", cached.addressBundle.address);
    }

    @Test
    public void logOutEndsOnTheLoginScreenAndDeletingRefusesTheLogIn() throws Exception {
        logInSeededSender();
        MainSenderActivity main = openSettings();
        click(main.findViewById(R.id.log_out_btn));
        assertMovedToLoginScreen(main);
        // A relaunch stays on the login screen.
        assertTrue(showsLoginScreen(launcher()));

        logInSeededSender();
        MainSenderActivity again = openSettings();
        click(again.findViewById(R.id.delete_account_btn));
        // Deleting asks for confirmation in a dialog whose text is delete_account_desc.
        click(waitForDialog(again.getString(R.string.delete_account_desc)).getButton(AlertDialog.BUTTON_POSITIVE));
        // The move to the login screen comes only after the delete answer, so this waits for the
        // screen to finish.
        waitFor("the login screen", again::isFinishing);
        assertMovedToLoginScreen(again);
        assertNull(server.sender(EMAIL));
        logInByEmail(launcher(), PASSWORD);
        // After deletion, the old password is refused with the same message as a wrong password.
        waitForDialog("Wrong email or password.");
    }

    @Test
    public void aNewPasswordIsSavedAndBlankFieldsKeepTheOldOne() throws Exception {
        logInSeededSender();
        MainSenderActivity main = openSettings();
        form(main, R.id.pass1_edit_form_register).setText("mira-new-pass-5");
        form(main, R.id.pass2_edit_form_register).setText("mira-new-pass-5");
        click(main.findViewById(R.id.save_settings_btn));
        waitFor("the saved toast", () -> main.getString(R.string.settings_saved).equals(ShadowToast.getTextOfLatestToast()));
        click(main.findViewById(R.id.log_out_btn));
        assertMovedToLoginScreen(main);

        LoginScreenActivity login = launcher();
        logInByEmail(login, PASSWORD);
        // The refusal dialog is dismissed so the second log-in on the same screen opens a fresh
        // email dialog.
        click(waitForDialog("Wrong email or password.").getButton(AlertDialog.BUTTON_POSITIVE));
        logInByEmail(login, "mira-new-pass-5");
        waitFor("the main screen", () -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainSenderActivity.class.getName());
        });

        // Saved again with the password fields left blank, the new password stays.
        MainSenderActivity again = openSettings();
        // Clearing earlier toasts makes the wait below see a new saved toast, not the one from the
        // first save.
        ShadowToast.reset();
        click(again.findViewById(R.id.save_settings_btn));
        waitFor("the saved toast", () -> again.getString(R.string.settings_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is still the new one after a save with blank password fields.
        assertEquals("mira-new-pass-5", server.sender(EMAIL).getString("password"));
    }

    /** Logs in as the seeded sender with this password on the login screen's email dialog. */
    private static void logInByEmail(LoginScreenActivity login, String password) {
        // Checks that the screen shows the login buttons before clicking; this takes one start off
        // the queue.
        assertTrue(showsLoginScreen(login));
        click(login.findViewById(R.id.login_email_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditForm) dialog.findViewById(R.id.email_login_edit)).setText(EMAIL);
        ((EditForm) dialog.findViewById(R.id.pass_login_edit)).setText(password);
        click(dialog.findViewById(R.id.login_with_email_dialog_btn));
    }

    @Test
    public void saveRefusesIncompleteOrDifferingFields() throws Exception {
        logInSeededSender();
        MainSenderActivity main = openSettings();
        // {field, text, the refusal}; each field is put back after its case.
        Object[][] cases = {
                {R.id.first_name_edit_form_register, "", R.string.first_name_missing},
                {R.id.last_name_edit_form_register, "", R.string.last_name_missing},
                {R.id.email_edit_form_register, "", R.string.email_missing},
                {R.id.phone_edit_form_register, "+15550100002", R.string.phones_not_identical},
                {R.id.pass1_edit_form_register, "new-secret", R.string.pass_not_identical}};
        // Each case changes one field, expects its refusal dialog, then puts the old value back.
        // Only one check fails at a time, and later cases start from valid values. For example,
        // the phone case changes only the first phone, and the pass1 case changes only the first
        // password, so each no longer matches its pair.
        for (Object[] refusal : cases) {
            EditForm field = form(main, (Integer) refusal[0]);
            String before = field.getInput();
            field.setText((String) refusal[1]);
            click(main.findViewById(R.id.save_settings_btn));
            click(waitForDialog(main.getString((Integer) refusal[2])).getButton(AlertDialog.BUTTON_POSITIVE));
            field.setText(before);
        }
        // The server still has the seeded last name after all refusals, so no refused save went
        // through.
        assertEquals("Lee", server.sender(EMAIL).getString("last_name"));
    }

    @Test
    public void theFormKeepsACouriersBankDisburseType() throws Exception {
        logInSeededSender();
        View field = form(openSettings(), R.id.disburse_type_edit_form_register);
        // Climbs the parent chain from the disburse type field to the UserPropertiesView that
        // holds it.
        while (!(field instanceof UserPropertiesView)) {
            field = (View) field.getParent();
        }
        UserPropertiesView properties = (UserPropertiesView) field;
        properties.initForUserType(Courier.class, false);
        properties.fillInputFields(new Courier(new JSONObject("{\"id\":\"11\",\"disburse_type\":\"bank\"}")));
        // The base courier passed to getFilledInUser has no disburse type, so "bank" in the result
        // can only come from the filled-in form.
        Courier saved = (Courier) properties.getFilledInUser(new Courier(new JSONObject("{\"id\":\"11\"}")));
        assertEquals("bank", saved.disburseType);
    }

    private MainSenderActivity openSettings() {
        MainSenderActivity main = Robolectric.buildActivity(MainSenderActivity.class).setup().get();
        // The drain lets the drawer's list fill before its child views are read.
        shadowOf(getMainLooper()).idle();
        ListView menu = (ListView) ((ViewGroup) main.findViewById(R.id.navigation_drawer)).getChildAt(0);
        // getChildAt(6) needs the list to have its row views already, which the drain above
        // provides.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * A screen that moved to the login screen is finishing, and its next queued start is the login
     * screen.
     */
    private static void assertMovedToLoginScreen(Activity from) {
        assertTrue(from.isFinishing());
        assertEquals(LoginScreenActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the login screen from the package's launch intent, as a relaunch would, so it reacts
     * to whatever login is cached.
     */
    private LoginScreenActivity launcher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginScreenActivity.class, launch).setup().get();
    }

    /**
     * True only when the screen is not finishing, started nothing, and shows the email log-in
     * button. Checking takes one start off the queue.
     */
    private static boolean showsLoginScreen(LoginScreenActivity login) {
        return !login.isFinishing() && shadowOf(login).getNextStartedActivity() == null
                && login.findViewById(R.id.login_email_btn).getVisibility() == View.VISIBLE;
    }

    /**
     * The generic findViewById infers EditForm, so a view of another type fails with
     * ClassCastException where it is used.
     */
    private static EditForm form(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
