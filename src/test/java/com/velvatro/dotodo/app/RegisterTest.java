/*
 * Registers a new sender end to end. The login screen's register button opens the registration
 * screen, whose terms link, fields and Braintree card form are all used before the form is
 * submitted. The server must then hold the new sender with its card. A relaunched login screen
 * must forward straight to the main screen, because the login is now cached. fill and addCard are
 * static so RegisterRefusalsTest can reuse them.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.RegisterActivity;
import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.essentials.constants.PlaceholderKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    @Test
    public void registerWithACardLandsOnTheMainScreen() {
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        click(login.findViewById(R.id.register_btn));
        // The registration screen is built from the intent the login screen started, so it gets
        // whatever extras that screen adds.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();

        // The terms link opens the sender's terms page.
        click(screen.findViewById(R.id.terms_tv));
        assertEquals(URLS_Sender.TERMS_FOR_SENDER, shadowOf(screen).getNextStartedActivity().getDataString());

        fill(screen, R.id.first_name_edit_form_register, "Tom");
        fill(screen, R.id.last_name_edit_form_register, "Wu");
        fill(screen, R.id.email_edit_form_register, "tom@mail.example");
        fill(screen, R.id.phone_edit_form_register, "+15550100077");
        fill(screen, R.id.phone_confirm_edit_form_register, "+15550100077");
        fill(screen, R.id.pass1_edit_form_register, "tom12345");
        fill(screen, R.id.pass2_edit_form_register, "tom12345");
        EditText card = screen.findViewById(R.id.payment_method_edit_form);
        addCard(screen, "fake-valid-mastercard-nonce");
        // The nonce decides the card: this one gives a MasterCard ending in 4444, shown masked in
        // the payment row.
        waitFor("the card", () -> card.getText().toString().equals("**** **** **** 4444 - MasterCard"));
        click(screen.findViewById(R.id.terms_checkbox));
        click(screen.findViewById(R.id.register_submit_btn));

        // The card form's start may still be queued before it: skip to the main screen.
        waitFor("the main screen", () -> {
            // Each call takes one started intent off the queue, so the loop discards earlier
            // starts until the main screen's start turns up.
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainSenderActivity.class.getName());
        });
        JSONObject stored = server.sender("tom@mail.example");
        // The four fields are joined into one string, so a single assertion shows every mismatch
        // at once.
        assertEquals("Tom Wu +15550100077 tom12345", stored.optString("first_name") + " " + stored.optString("last_name")
                + " " + stored.optString("phone") + " " + stored.optString("password"));
        // Only the card's last four digits are stored under payment_account, and they must match
        // the MasterCard nonce's card.
        assertEquals("4444", stored.optJSONObject("payment_account").optString("credit_card_last4"));

        // A relaunch goes straight on.
        LoginScreenActivity relaunch = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertEquals(MainSenderActivity.class.getName(),
                shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
    }

    static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the payment row and answers the card form with the nonce. */
    static void addCard(Activity screen, String nonce) {
        // Tapping the payment row starts the card form for a result.
        click(screen.findViewById(R.id.payment_method_edit_form));
        // A one-slot array lets the lambda hand the matched start out of the wait, since lambdas
        // capture only effectively final locals.
        ShadowActivity.IntentForResult[] form = new ShadowActivity.IntentForResult[1];
        // Plain starts (the terms page) are queued here too: skip them.
        waitFor("the card form", () -> (form[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && form[0].requestCode == PlaceholderKeys.REQUEST_PAYMENT_AT_REGISTRATION);
        // The nonce is set before the form activity is built, because the form's result is read
        // right after setup with no further steps.
        BraintreePaymentActivity.answerWithNonce(nonce);
        BraintreePaymentActivity cardForm = Robolectric.buildActivity(BraintreePaymentActivity.class, form[0].intent).setup().get();
        // Hands the form's result code and data back to the registration screen as its activity
        // result, keyed by the original request intent.
        shadowOf(screen).receiveResult(form[0].intent, shadowOf(cardForm).getResultCode(), shadowOf(cardForm).getResultIntent());
    }
}
