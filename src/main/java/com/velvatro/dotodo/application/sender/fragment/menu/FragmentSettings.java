/*
 * Lets the logged-in sender edit the profile held in the sender field, which starts as the cached
 * user and is replaced after each successful save. Address and card changes come back through
 * onActivityResult. An address from AddressMapInputActivity goes into the form, and a Braintree
 * nonce goes through TestCardValidityTask, whose approved card is put on sender directly. Save
 * validates the form, sends UpdateAccountTask built from the form and sender, then caches the
 * result. Logging out and deleting after a confirmation both end in logOut, which clears the
 * cached token and user before returning to LoginScreenActivity.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.map.AddressMapInputActivity;
import com.velvatro.dotodo.application.sender.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.sender.network.account.DeleteAccountTask;
import com.velvatro.dotodo.application.sender.network.account.UpdateAccountTask;
import com.velvatro.dotodo.application.sender.network.payment.RequestPaymentClientTokenTask;
import com.velvatro.dotodo.application.sender.network.payment.TestCardValidityTask;
import com.velvatro.dotodo.essentials.constants.PlaceholderKeys;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.essentials.view.form.AddressFormView;
import com.velvatro.dotodo.essentials.view.form.UserPropertiesView;

/**
 * The sender's own profile, card and address; also deletes the account or logs out.
 */
public class FragmentSettings extends BaseFragment implements View.OnClickListener,
        UserPropertiesView.SelectPaymentMethodCallback, AddressFormView.AddressInputModeCallback,
        RequestPaymentClientTokenTask.PaymentClientTokenDownloadedCallback,
        TestCardValidityTask.TestCardCallback, UpdateAccountTask.UpdateAccountCallback,
        DeleteAccountTask.DeleteAccountCallback {

    UserPropertiesView userPropertiesView;
    Button saveBtn, logOutBtn, deleteAccountBtn;
    Sender sender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Read once per created view; later changes are applied to this field, not re-read from
        // the cache.
        sender = (Sender) UserCacher.getLoggedInUser(getActivity());

        userPropertiesView = (UserPropertiesView) rootView.findViewById(R.id.user_properties_view_settings);
        // False selects the settings variant of the form, while RegisterActivity passes true.
        userPropertiesView.initForUserType(Sender.class, false);
        // The form starts filled with the cached profile, so saving without edits sends the same
        // values back.
        userPropertiesView.fillInputFields(sender);
        userPropertiesView.addSelectPaymentMethodCallback(this);
        userPropertiesView.addAddressInputModeCallback(this);

        saveBtn = (Button) rootView.findViewById(R.id.save_settings_btn);
        logOutBtn = (Button) rootView.findViewById(R.id.log_out_btn);
        deleteAccountBtn = (Button) rootView.findViewById(R.id.delete_account_btn);
        saveBtn.setOnClickListener(this);
        logOutBtn.setOnClickListener(this);
        deleteAccountBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void handleAddressInput() {
        // The picked address comes back in onActivityResult under REQUEST_UPDATE_ADDRESS.
        startActivityForResult(new Intent(getActivity(), AddressMapInputActivity.class), PlaceholderKeys.REQUEST_UPDATE_ADDRESS);
    }

    @Override
    public void handleAddPaymentMethodClicked() {
        // Same client-token and drop-in chain as in RegisterActivity.
        RequestPaymentClientTokenTask requestPaymentClientTokenTask = new RequestPaymentClientTokenTask(getActivity(), this);
        addTaskForCallbackClearing(requestPaymentClientTokenTask);
        requestPaymentClientTokenTask.execute();
    }

    @Override
    public void handlePaymentClientTokenDownloaded(ErrorBundle errorBundle, String clientToken) {
        if (errorBundle == null) {
            Intent intent = new Intent(getActivity(), BraintreePaymentActivity.class);
            intent.putExtra(BraintreePaymentActivity.EXTRA_CLIENT_TOKEN, clientToken);
            // The registration request code is reused, so onActivityResult treats this result as a
            // card nonce.
            startActivityForResult(intent, PlaceholderKeys.REQUEST_PAYMENT_AT_REGISTRATION);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK is dropped before the request code is looked at, so neither
        // the address nor the card changes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PlaceholderKeys.REQUEST_UPDATE_ADDRESS) {
            // The address arrives under the "address-return" key, the same one FragmentSubmit
            // reads.
            userPropertiesView.inputAddress((AddressBundle) data.getSerializableExtra("address-return"));
        } else if (requestCode == PlaceholderKeys.REQUEST_PAYMENT_AT_REGISTRATION) {
            String nonce = data.getStringExtra(BraintreePaymentActivity.EXTRA_PAYMENT_METHOD_NONCE);
            TestCardValidityTask testCardValidityTask = new TestCardValidityTask(getActivity(), this, nonce);
            addTaskForCallbackClearing(testCardValidityTask);
            testCardValidityTask.execute();
        }
    }

    @Override
    public void handleCardTested(ErrorBundle errorBundle, PaymentAccount cardBundle) {
        if (errorBundle == null) {
            // Nothing is sent from here; the card goes out with the next save, as onClick builds
            // the update from this sender.
            sender.paymentAccount = cardBundle;
            userPropertiesView.setAddPaymentMethodFilled(cardBundle);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(saveBtn)) {
            // Missing fields stop the save with an error and no request.
            ErrorBundle errorBundle = userPropertiesView.getErrorsFromMissingFields();
            if (errorBundle != null) {
                DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
            } else {
                UpdateAccountTask updateAccountTask = new UpdateAccountTask(getActivity(), this,
                        (Sender) userPropertiesView.getFilledInUser(sender));
                addTaskForCallbackClearing(updateAccountTask);
                updateAccountTask.execute();
            }
        } else if (v.equals(logOutBtn)) {
            logOut();
        } else if (v.equals(deleteAccountBtn)) {
            // Deletion needs a confirmation, and the negative button has no listener, so it just
            // closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.delete_account))
                    .setMessage(getString(R.string.delete_account_desc))
                    .setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // FragmentSettings.this is needed because a plain this here would be
                            // the anonymous dialog listener.
                            DeleteAccountTask deleteAccountTask = new DeleteAccountTask(getActivity(), FragmentSettings.this);
                            addTaskForCallbackClearing(deleteAccountTask);
                            deleteAccountTask.execute();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    @Override
    public void handleAccountUpdated(ErrorBundle errorBundle, Sender sender) {
        if (errorBundle == null) {
            // The sender returned by the task replaces both the field and the cache, so later
            // saves start from it.
            this.sender = sender;
            UserCacher.saveUser(getActivity(), sender);
            Toast.makeText(getActivity(), getString(R.string.settings_saved), Toast.LENGTH_LONG).show();
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void handleAccountDelete(ErrorBundle errorBundle) {
        if (errorBundle == null) {
            // A deleted account is logged out locally in the same way as with the log-out button.
            logOut();
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    private void logOut() {
        // Both caches are cleared before LoginScreenActivity is launched. Otherwise its onCreate
        // would find a valid token and a cached user and forward straight back to the main screen.
        TokenCacher.removeToken(getActivity());
        UserCacher.logOutUser(getActivity());
        getBaseActivity().launchActivity(LoginScreenActivity.class);
    }
}
