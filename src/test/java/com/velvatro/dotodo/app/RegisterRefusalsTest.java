/*
 * Drives the login and registration screens through refusals one at a time. Each refusal must show
 * its message in an alert dialog, which is dismissed before the next step. On registration, each
 * fix clears only the refusal just seen, so the next submit shows the next check: first name, then
 * password match, then payment method, then terms. At the end nobody is logged in, the screen is
 * still open, and the server holds no record for the new e-mail. fill and addCard come from
 * RegisterTest.
 */
package com.velvatro.dotodo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.RegisterActivity;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.velvatro.dotodo.app.RegisterTest.addCard;
import static com.velvatro.dotodo.app.RegisterTest.fill;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterRefusalsTest extends AppTestBase {

    @Test
    public void refusalsShowTheirMessagesAndLetNobodyIn() {
        // Wrong password at log-in: the server's message, the dialog stays for another try.
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        click(login.findViewById(R.id.login_email_btn));
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        ((EditText) loginDialog.findViewById(R.id.email_login_edit)).setText(EMAIL);
        ((EditText) loginDialog.findViewById(R.id.pass_login_edit)).setText("wrong");
        click(loginDialog.findViewById(R.id.login_with_email_dialog_btn));
        dismiss(waitForDialog("Wrong email or password."));
        // No started activity and no cached user: the wrong password let nobody past the login
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserCacher.getLoggedInUser(app));

        // The first name is left out and the second password differs by its last character, so two
        // checks can fail in turn.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(screen, R.id.last_name_edit_form_register, "Wu");
        fill(screen, R.id.email_edit_form_register, "tom@mail.example");
        fill(screen, R.id.phone_edit_form_register, "+15550100077");
        fill(screen, R.id.phone_confirm_edit_form_register, "+15550100077");
        fill(screen, R.id.pass1_edit_form_register, "tom12345");
        fill(screen, R.id.pass2_edit_form_register, "tom12346");
        click(screen.findViewById(R.id.register_submit_btn));
        dismiss(waitForDialog("Please fill in your first name."));

        fill(screen, R.id.first_name_edit_form_register, "Tom");
        click(screen.findViewById(R.id.register_submit_btn));
        dismiss(waitForDialog("The two passwords differ."));

        fill(screen, R.id.pass2_edit_form_register, "tom12345");
        // The declined nonce is refused at the card step itself, so the submit just after still
        // finds no payment method.
        addCard(screen, "fake-declined-nonce");
        dismiss(waitForDialog("Your card was declined."));
        click(screen.findViewById(R.id.register_submit_btn));
        dismiss(waitForDialog("Please add a payment method."));

        addCard(screen, "fake-valid-nonce");
        EditText card = screen.findViewById(R.id.payment_method_edit_form);
        // Waiting until the payment row shows the card's last digits keeps the submit from running
        // before the card result has been applied.
        waitFor("the card", () -> card.getText().toString().contains("1111"));
        click(screen.findViewById(R.id.register_submit_btn));
        dismiss(waitForDialog("Please accept the terms."));

        // The terms box was never ticked, so the screen stays open and the server has no account
        // for the new e-mail.
        assertFalse(screen.isFinishing());
        assertNull(server.sender("tom@mail.example"));
    }

    /**
     * Closes a refusal dialog with its positive button and checks that the dialog is no longer
     * showing.
     */
    private static void dismiss(AlertDialog dialog) {
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }
}
