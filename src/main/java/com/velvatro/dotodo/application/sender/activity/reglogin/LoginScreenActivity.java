/*
 * Decides at launch whether the sender must log in. When a valid cached token and a cached user
 * both exist, it forwards straight to MainSenderActivity without inflating any layout. Otherwise
 * it shows two buttons. The email button opens EmailLoginDialog, whose callback builds a Sender
 * and runs LoginTask, and handleLogin then stores the credentials and forwards the same way. The
 * register button switches to RegisterActivity.
 */
package com.velvatro.dotodo.application.sender.activity.reglogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.dialog.EmailLoginDialog;
import com.velvatro.dotodo.application.sender.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

/**
 * Launcher. A sender with a cached login goes straight on to the main screen, taking the push
 * "indicator" along; anyone else may log in by email or register.
 */
public class LoginScreenActivity extends BaseActivity implements View.OnClickListener,
        EmailLoginDialog.EmailLoginCallback, LoginTask.LoginListener {

    Button loginWithEmailBtn;
    Button registerBtn;
    EmailLoginDialog emailLoginDialog;
    LoginTask loginTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks must pass, so a token alone is not enough and, without a cached user, the
        // buttons are shown.
        if (TokenCacher.getLoggedInToken(this).isValid() && UserCacher.getLoggedInUser(this) != null) {
            goToMainScreen();
            // Returning here skips setContentView, so the button and dialog fields stay unset on
            // this path.
            return;
        }

        setContentView(R.layout.activity_login_screen);
        loginWithEmailBtn = (Button) findViewById(R.id.login_email_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        loginWithEmailBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    private void goToMainScreen() {
        // The extra is read from this activity's own intent and is null when the activity was
        // started without one.
        launchActivity(MainSenderActivity.class, "indicator", getIntent().getStringExtra("indicator"));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(loginWithEmailBtn)) {
            // A new dialog is built on each tap and kept in the field, because handleLogin
            // dismisses it after a successful login.
            emailLoginDialog = new EmailLoginDialog(this);
            emailLoginDialog.addEmailLoginCallback(this);
            emailLoginDialog.show();
        } else if (v.equals(registerBtn)) {
            switchActivity(RegisterActivity.class);
        }
    }

    @Override
    public void handleEmailLoginStart(String email, String pass) {
        // Only the email, the password and LogRegType.Email are set here, and handleLogin receives
        // the full Sender from the task.
        Sender sender = new Sender();
        sender.email = email;
        sender.password = pass;
        sender.logRegType = LogRegType.Email;
        loginTask = new LoginTask(this, this, sender);
        addTaskForCallbackClearing(loginTask);
        loginTask.execute();
    }

    @Override
    public void handleLogin(ErrorBundle errorBundle, Sender sender, Token token, LogRegType logRegType) {
        if (errorBundle == null) {
            // Credentials are saved before forwarding. On an error the dialog is left open behind
            // the error dialog.
            emailLoginDialog.dismiss();
            saveUserCredentials(token, sender);
            goToMainScreen();
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }
}
