/*
 * Drives the email login from a logged-out launcher to the main screen, then checks the cached
 * user and token, that the system log leaves out the credentials, and that a relaunch skips the
 * login screen. The single test shares the cached login state across both launches, so the
 * relaunch part depends on the first login having succeeded.
 */
package com.velvatro.dotodo.app;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInTest extends AppTestBase {

    @Test
    public void logInByEmailThenRelaunchGoesStraightOn() throws Exception {
        // A login cleared as Settings' log out clears it keeps the launcher on its own screen.
        logInSeededSender();
        // Token and cached user are removed before the launcher is built, so on setup it finds no
        // login and starts nothing, as the next assertion checks.
        TokenCacher.removeToken(app);
        UserCacher.logOutUser(app);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login.findViewById(R.id.login_email_btn));
        // The email button opens a dialog, and the latest dialog is taken as the login form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_login_edit)).setText(EMAIL);
        ((EditText) dialog.findViewById(R.id.pass_login_edit)).setText(PASSWORD);
        click(dialog.findViewById(R.id.login_with_email_dialog_btn));

        // A one-slot array lets the polling lambda keep the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] main = new Intent[1];
        waitFor("the main screen", () -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainSenderActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("Ann", ((Sender) UserCacher.getLoggedInUser(app)).firstName);
        assertTrue(TokenCacher.getLoggedInToken(app).isValid());
        // Neither the password and token of the request nor the cached user reach the system log.
        String token = TokenCacher.getLoggedInToken(app).toString();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log line is checked against the password, the token's text and the email, and
            // the offending line itself is the failure message.
            assertFalse(item.msg, item.msg.contains(PASSWORD) || item.msg.contains(token) || item.msg.contains(EMAIL));
        }

        // The launcher, opened again (here from a push), goes straight on and passes the indicator along.
        Intent push = new Intent(app, LoginScreenActivity.class).putExtra("indicator", "offer");
        // A fresh launcher, built with the indicator extra while a valid login is cached, must
        // start the main screen during setup and finish itself.
        LoginScreenActivity relaunch = Robolectric.buildActivity(LoginScreenActivity.class, push).setup().get();
        Intent next = shadowOf(relaunch).getNextStartedActivity();
        assertEquals(MainSenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("offer", next.getStringExtra("indicator"));
        assertTrue(relaunch.isFinishing());
    }
}
