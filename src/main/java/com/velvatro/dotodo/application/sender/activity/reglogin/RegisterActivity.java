/*
 * Collects a new sender's profile in UserPropertiesView, a card and acceptance of the terms, then
 * registers through RegisterTask. The card path is a chain of callbacks: the add-payment click
 * fetches a client token, handlePaymentClientTokenDownloaded opens Braintree's drop-in form with
 * it, onActivityResult sends the returned nonce to TestCardValidityTask, and handleCardTested
 * keeps the approved PaymentAccount. The register button reads that stored account, so the chain
 * must finish before submitting for the card to be included. Each task is registered with
 * addTaskForCallbackClearing before it runs.
 */
package com.velvatro.dotodo.application.sender.activity.reglogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.constants.URLS_Sender;
import com.velvatro.dotodo.application.sender.network.payment.RequestPaymentClientTokenTask;
import com.velvatro.dotodo.application.sender.network.payment.TestCardValidityTask;
import com.velvatro.dotodo.application.sender.network.reglogin.RegisterTask;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.constants.PlaceholderKeys;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.form.TermsView;
import com.velvatro.dotodo.essentials.view.form.UserPropertiesView;
import com.velvatro.dotodo.essentials.view.text.FontView;

/**
 * Registration by email: the profile form, a card checked by the server, and the terms.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        UserPropertiesView.SelectPaymentMethodCallback, TermsView.TermsCallback,
        RequestPaymentClientTokenTask.PaymentClientTokenDownloadedCallback,
        TestCardValidityTask.TestCardCallback, RegisterTask.RegisterListener {

    Toolbar toolbar;
    FontView titleTv;
    UserPropertiesView userPropertiesView;
    TermsView termsView;
    Button registerBtn;

    PaymentAccount paymentAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.register));
        initToolbar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userPropertiesView = (UserPropertiesView) findViewById(R.id.user_properties_view_register);
        // True is passed for registration, while FragmentSettings passes false for the same view.
        userPropertiesView.initForUserType(Sender.class, true);
        userPropertiesView.addSelectPaymentMethodCallback(this);
        termsView = (TermsView) findViewById(R.id.terms_view_register);
        termsView.addTermsCallback(this);
        registerBtn = (Button) findViewById(R.id.register_submit_btn);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleTermsClicked() {
        // Opens the sender terms page; whether they are accepted is read from termsView when
        // registering.
        openWebPage(URLS_Sender.TERMS_FOR_SENDER);
    }

    @Override
    public void handleAddPaymentMethodClicked() {
        // Each tap starts a new client-token request, and the token is used only to open the
        // drop-in form.
        RequestPaymentClientTokenTask requestPaymentClientTokenTask = new RequestPaymentClientTokenTask(this, this);
        addTaskForCallbackClearing(requestPaymentClientTokenTask);
        requestPaymentClientTokenTask.execute();
    }

    @Override
    public void handlePaymentClientTokenDownloaded(ErrorBundle errorBundle, String clientToken) {
        if (errorBundle == null) {
            Intent intent = new Intent(this, BraintreePaymentActivity.class);
            intent.putExtra(BraintreePaymentActivity.EXTRA_CLIENT_TOKEN, clientToken);
            // The result comes back in onActivityResult under REQUEST_PAYMENT_AT_REGISTRATION.
            startActivityForResult(intent, PlaceholderKeys.REQUEST_PAYMENT_AT_REGISTRATION);
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled card form leaves the payment method as it was.
        if (requestCode == PlaceholderKeys.REQUEST_PAYMENT_AT_REGISTRATION && resultCode == RESULT_OK) {
            // The drop-in form returns a nonce for the card, and the server test turns it into a
            // PaymentAccount.
            String nonce = data.getStringExtra(BraintreePaymentActivity.EXTRA_PAYMENT_METHOD_NONCE);
            TestCardValidityTask testCardValidityTask = new TestCardValidityTask(this, this, nonce);
            addTaskForCallbackClearing(testCardValidityTask);
            testCardValidityTask.execute();
        }
    }

    @Override
    public void handleCardTested(ErrorBundle errorBundle, PaymentAccount cardBundle) {
        if (errorBundle == null) {
            // Only a card that passed the server test is stored, and a failed test keeps any
            // earlier card.
            paymentAccount = cardBundle;
            userPropertiesView.setAddPaymentMethodFilled(paymentAccount);
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(registerBtn)) {
            // Checks run in order, missing fields first and then the terms, so one tap shows at
            // most one error dialog.
            ErrorBundle errorBundle = userPropertiesView.getErrorsFromMissingFields();
            if (errorBundle != null) {
                DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
            } else if (!termsView.isAccepted()) {
                DialogHelper.showErrorDialog(this, getString(R.string.please_accept_terms));
            } else {
                // The form values go into a new Sender, and paymentAccount is still null here if
                // no card has passed the test.
                Sender sender = (Sender) userPropertiesView.getFilledInUser(new Sender());
                sender.paymentAccount = paymentAccount;
                RegisterTask registerTask = new RegisterTask(this, this, sender, LogRegType.Email);
                addTaskForCallbackClearing(registerTask);
                registerTask.execute();
            }
        }
    }

    @Override
    public void handleRegister(ErrorBundle errorBundle, Sender sender, Token token) {
        if (errorBundle == null) {
            // Credentials are stored before launching the main screen, as after an email login in
            // LoginScreenActivity.
            saveUserCredentials(token, sender);
            launchActivity(MainSenderActivity.class);
        } else {
            // On failure the form keeps its values for another attempt.
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }
}
