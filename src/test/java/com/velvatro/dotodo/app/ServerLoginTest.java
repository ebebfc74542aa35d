/*
 * Runs LoginTask three times on one login screen and reads what its listener received from a
 * shared three-slot array of error bundle, sender and token. A correct password gives the seeded
 * sender with its id, names, card digits and log-in type, plus a valid token. A wrong password
 * gives no sender and the server's message. The Facebook type fails because no account is linked
 * to the Facebook id the sender carries.
 */
package com.velvatro.dotodo.app;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.sender.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The log-in task against the server stand-in, called as the login screen calls it.
 */
public class ServerLoginTest extends AppTestBase {

    /**
     * Slot 0 holds the error, slot 1 the sender and slot 2 the token. The listener writes them,
     * and logIn clears them before each run so one case's answer can't leak into the next.
     */
    private final Object[] answer = new Object[3];

    @Test
    public void loginTaskGetsTheSeededSenderAndATokenOrTheServersMessage() {
        LoginScreenActivity screen = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();

        logIn(screen, LogRegType.Email, PASSWORD);
        Sender sender = (Sender) answer[1];
        assertNull(answer[0]);
        assertEquals("1", sender.id);
        assertEquals("Ann Lee ann@mail.example", sender.firstName + " " + sender.lastName + " " + sender.email);
        assertEquals("1111", sender.paymentAccount.creditCardLast4);
        assertEquals(LogRegType.Email, sender.logRegType);
        assertTrue(((Token) answer[2]).isValid());

        logIn(screen, LogRegType.Email, "wrong");
        // Only the missing sender and the message are checked for the wrong password; the token
        // slot is not asserted.
        assertNull(answer[1]);
        assertEquals("Wrong email or password.", ((ErrorBundle) answer[0]).getErrorMessage());

        // The Facebook type goes to the server's Facebook path, where no account is linked to this id.
        logIn(screen, LogRegType.Facebook, null);
        assertEquals("No account is linked to this Facebook login.", ((ErrorBundle) answer[0]).getErrorMessage());
    }

    private void logIn(LoginScreenActivity screen, LogRegType type, String password) {
        // Every case sends the same e-mail and Facebook id and token, so only the log-in type and
        // the password change between cases.
        Sender sender = new Sender();
        sender.email = EMAIL;
        sender.password = password;
        sender.logRegType = type;
        sender.facebookId = "fb-42";
        sender.facebookToken = "fb-token";
        java.util.Arrays.fill(answer, null);
        // The listener sets this flag, and the wait below returns only after the listener has run.
        boolean[] done = new boolean[1];
        new LoginTask(screen, new LoginTask.LoginListener() {
            @Override
            public void handleLogin(ErrorBundle errorBundle, Sender s, Token token, LogRegType logRegType) {
                answer[0] = errorBundle;
                answer[1] = s;
                answer[2] = token;
                done[0] = true;
            }
        }, sender).execute();
        waitFor("the log-in answer", () -> done[0]);
    }
}
