/*
 * Hosts one user profile form, inflated from a single layout, that serves both senders and
 * couriers by hiding whole sections per user type. init() looks up the fields once and sets their
 * starting visibility and enabled state. initForUserType() then trims the form, fillInputFields()
 * copies an existing User into it, and getFilledInUser() writes the edited values back into the
 * same User object. getErrorsFromMissingFields() and isAllFieldsFilledForCourier() validate before
 * submission. Taps on the payment field and toggles of the push checkbox are forwarded to optional
 * callbacks that a host registers and removes.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.input.DateInputDialog;
import com.velvatro.dotodo.essentials.dialog.input.DisburseTypeInputDialog;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.enums.DisburseType;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.interfaces.TextChangedListener;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.util.Random;

/**
 * Registers itself as the click and checked-change listener, so onClick and onCheckedChanged
 * compare the source view to tell the payment field and the push checkbox apart.
 */
public class UserPropertiesView extends LinearLayout implements
        TextChangedListener.TextChangedCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Bound in init(). Whole rows are hidden through each field's parent cast to ViewGroup, so
     * each EditForm is expected to sit in its own container in the layout.
     */
    EditForm firstNameEditForm,
            lastNameEditForm,
            emailEditForm,
            maxDeliveryDistanceEditForm,
            disburseEditForm,
            bankAccountNumberEditForm,
            bankRootingNumberEditForm,
            pass1EditForm,
            pass2EditForm,
            addPaymentMethodEditForm,
            dateOfBirthEditForm,
            phoneEditForm,
            phoneConfirmEditForm,
            aboutMeEditForm;
    AddressFormView addressFormView;
    /**
     * Both callbacks stay null until a host calls the matching add method, and the remove methods
     * set them back to null; the handlers check for null, so events without a host are dropped.
     */
    SelectPaymentMethodCallback selectPaymentMethodCallback;
    PushSettingsChangedCallback pushSettingsChangedCallback;

    CheckBox packageMarketPushesCb;

    /**
     * Starts false and becomes true only when setAddPaymentMethodFilled receives an account with
     * both the last four digits and the card type.
     */
    boolean paymentMethodAdded;

    public interface SelectPaymentMethodCallback {
        void handleAddPaymentMethodClicked();
    }

    public interface PushSettingsChangedCallback {
        void handlePushSettingsChanged(boolean isEnabled);
    }

    public void addSelectPaymentMethodCallback(SelectPaymentMethodCallback selectPaymentMethodCallback) {
        this.selectPaymentMethodCallback = selectPaymentMethodCallback;
    }

    public void removeSelectPaymentMethodCallback() {
        this.selectPaymentMethodCallback = null;
    }

    public void addPushSettingsChangedCallback(PushSettingsChangedCallback pushSettingsChangedCallback) {
        this.pushSettingsChangedCallback = pushSettingsChangedCallback;
    }

    public void removePushSettingsChangedCallback() {
        this.pushSettingsChangedCallback = null;
    }

    public void addAddressInputModeCallback(AddressFormView.AddressInputModeCallback autocompleteDisableCallback) {
        addressFormView.addAddressInputModeCallback(autocompleteDisableCallback);
    }

    /**
     * Runs the checks in a fixed order and returns an ErrorBundle for the first failure only, or
     * null when every check passes. Empty checks compare to "" exactly, so whitespace-only input
     * passes. The two phone inputs must match before length is checked; the length check then
     * rejects "12345" (5 characters) and accepts "123456".
     */
    public ErrorBundle getErrorsFromMissingFields() {
        if (firstNameEditForm.getInput().equals("")) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.first_name_missing));
        }

        if (lastNameEditForm.getInput().equals("")) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.last_name_missing));
        }

        if (emailEditForm.getInput().equals("")) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.email_missing));
        }

        if (!phoneEditForm.getInput().equals(phoneConfirmEditForm.getInput())) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.phones_not_identical));
        }

        if (phoneEditForm.getInput().length() <= 5) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.phone_too_short));
        }

        // Passwords are only compared with each other, so two empty inputs count as equal and
        // pass.
        if (!pass1EditForm.getInput().equals(pass2EditForm.getInput())) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.pass_not_identical));
        }

        if (!paymentMethodAdded) {
            return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.payment_method_missing));
        }

        return null;
    }

    /**
     * Used for XML inflation; init() runs here, so the fields exist before any public method is
     * called.
     */
    public UserPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.view_user_properties_form, this);

        pass1EditForm = (EditForm) findViewById(R.id.pass1_edit_form_register);
        pass2EditForm = (EditForm) findViewById(R.id.pass2_edit_form_register);
        addPaymentMethodEditForm = (EditForm) findViewById(R.id.payment_method_edit_form);
        // Made non-focusable and routed to onClick, which hands the tap to
        // selectPaymentMethodCallback when one is set.
        addPaymentMethodEditForm.setFocusable(false);
        addPaymentMethodEditForm.setOnClickListener(this);
        pass1EditForm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass2EditForm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        addressFormView = (AddressFormView) findViewById(R.id.address_form_view_form_register);

        phoneEditForm = (EditForm) findViewById(R.id.phone_edit_form_register);
        phoneConfirmEditForm = (EditForm) findViewById(R.id.phone_confirm_edit_form_register);
        // Both phone fields start disabled; only initForUserType for a registering Sender enables
        // them.
        phoneEditForm.setEnabled(false);
        phoneConfirmEditForm.setEnabled(false);
        dateOfBirthEditForm = (EditForm) findViewById(R.id.date_of_birth_form_register);
        dateOfBirthEditForm.setInputDialog(new DateInputDialog(getContext()));

        firstNameEditForm = (EditForm) findViewById(R.id.first_name_edit_form_register);
        lastNameEditForm = (EditForm) findViewById(R.id.last_name_edit_form_register);
        emailEditForm = (EditForm) findViewById(R.id.email_edit_form_register);
        maxDeliveryDistanceEditForm = (EditForm) findViewById(R.id.max_delivery_distance_edit_form_register);
        disburseEditForm = (EditForm) findViewById(R.id.disburse_type_edit_form_register);
        // Offers every DisburseType except the first entry of getList(); with a list of four
        // values, the dialog shows the entries at index 1, 2 and 3.
        disburseEditForm.setInputDialog(new DisburseTypeInputDialog(getContext(),
                DisburseType.getList().subList(1, DisburseType.getList().size())));
        // Disabled here and not re-enabled anywhere in this class.
        disburseEditForm.setEnabled(false);
        aboutMeEditForm = (EditForm) findViewById(R.id.about_me_edit_form_register);

        // The bank rows start hidden; handleTextChanged shows them when the disburse text matches
        // the bank type.
        bankAccountNumberEditForm = (EditForm) findViewById(R.id.bank_account_number_edit_form_register);
        ((ViewGroup) bankAccountNumberEditForm.getParent()).setVisibility(GONE);
        bankRootingNumberEditForm = (EditForm) findViewById(R.id.bank_rooting_number_edit_form_register);
        ((ViewGroup) bankRootingNumberEditForm.getParent()).setVisibility(GONE);

        // Long press on the label fills the form with sample data
        findViewById(R.id.basic_info_label_tv).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                firstNameEditForm.setText("Tester");
                lastNameEditForm.setText("Name");
                aboutMeEditForm.setText("About me");
                disburseEditForm.setText("venmo");
                dateOfBirthEditForm.setText("01/04/1989");
                phoneEditForm.setText("+15550100000");
                phoneConfirmEditForm.setText("+15550100000");
                maxDeliveryDistanceEditForm.setText("100");
                // nextInt(99999999) yields 0 to 99999998, so repeated long presses usually produce
                // different addresses.
                emailEditForm.setText("randommail" + new Random().nextInt(99999999) + "@mail.example");
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // Toggling the box reaches onCheckedChanged, which reports the new state to
        // pushSettingsChangedCallback.
        packageMarketPushesCb = (CheckBox) findViewById(R.id.package_market_pushes_cb);
        packageMarketPushesCb.setOnCheckedChangeListener(this);
    }

    /**
     * Stops at the first empty field. The password, phone confirmation and bank fields are not
     * part of this check, and address completeness is delegated to addressFormView.
     */
    public boolean isAllFieldsFilledForCourier() {
        return firstNameEditForm.isNotEmptyInput() &&
                lastNameEditForm.isNotEmptyInput() &&
                emailEditForm.isNotEmptyInput() &&
                dateOfBirthEditForm.isNotEmptyInput() &&
                phoneEditForm.isNotEmptyInput() &&
                aboutMeEditForm.isNotEmptyInput() &&
                maxDeliveryDistanceEditForm.isNotEmptyInput() &&
                disburseEditForm.isNotEmptyInput() &&
                addressFormView.isAllFieldsFilled();
    }

    /**
     * Set by initForUserType and read only inside it.
     */
    Class userClass;

    /**
     * A complete account with last four "1234" and type "T" shows "**** **** **** 1234 - T" and
     * sets the flag. A null account, or one missing either value, shows the not_given text and
     * clears the flag.
     */
    public void setAddPaymentMethodFilled(PaymentAccount paymentAccount) {
        if (paymentAccount != null) {

            if (paymentAccount.creditCardLast4 != null &&
                    paymentAccount.creditCardType != null) {

                paymentMethodAdded = true;
                addPaymentMethodEditForm.setText("**** **** **** " + paymentAccount.creditCardLast4 + " - " + paymentAccount.creditCardType);
            } else {
                addPaymentMethodEditForm.setText(getContext().getString(R.string.not_given));
                paymentMethodAdded = false;
            }
        } else {
            addPaymentMethodEditForm.setText(getContext().getString(R.string.not_given));
            paymentMethodAdded = false;
        }
    }

    /**
     * Hides both payment-method labels and the field's parent row; called only for couriers from
     * initForUserType.
     */
    private void hideAddPaymentMethodField() {
        findViewById(R.id.payment_add_payment_method_desc_label).setVisibility(GONE);
        findViewById(R.id.payment_add_payment_method_title_labeel).setVisibility(GONE);
        View v = (View) addPaymentMethodEditForm.getParent();
        v.setVisibility(GONE);
    }

    /**
     * Hides the same disburse labels and row that initForUserType hides for senders.
     */
    public void hideDisburseTypeField() {
        findViewById(R.id.payment_title_label).setVisibility(GONE);
        findViewById(R.id.payment_desc_label).setVisibility(GONE);
        View v = (View) disburseEditForm.getParent();
        v.setVisibility(GONE);
    }

    public boolean isAddressFilled() {
        return addressFormView.isAllFieldsFilled();
    }

    /**
     * Acts only when the source is disburseEditForm. Both bank rows become visible when the new
     * text equals DisburseType.bank's string form; any other text, including empty text, hides
     * them.
     */
    @Override
    public void handleTextChanged(String textChanged, EditForm editForm) {

        if (editForm.equals(disburseEditForm)) {
            ((ViewGroup) bankAccountNumberEditForm.getParent())
                    .setVisibility(textChanged.equals(DisburseType.bank.toString()) ? VISIBLE : GONE);

            ((ViewGroup) bankRootingNumberEditForm.getParent())
                    .setVisibility(textChanged.equals(DisburseType.bank.toString()) ? VISIBLE : GONE);
        }
    }

    /**
     * userClass must be non-null, since equals is called on it. Classes other than Sender and
     * Courier only reach addressFormView.initForUserType and keep the full form. This method only
     * hides rows or enables fields, so calling it again with another type does not bring hidden
     * rows back.
     */
    public void initForUserType(Class userClass, boolean isForRegistration) {
        this.userClass = userClass;
        addressFormView.initForUserType(userClass);

        if (this.userClass.equals(Sender.class)) {
            // A sender editing a profile loses the confirmation row, while a registering sender
            // gets editable phone fields and no address form.
            if (!isForRegistration) {
                ((ViewGroup) phoneConfirmEditForm.getParent()).setVisibility(GONE);
            } else {
                phoneEditForm.setEnabled(true);
                phoneConfirmEditForm.setEnabled(true);

                addressFormView.setVisibility(GONE);
            }

            ((ViewGroup) dateOfBirthEditForm.getParent()).setVisibility(GONE);

            findViewById(R.id.payment_title_label).setVisibility(GONE);
            findViewById(R.id.payment_desc_label).setVisibility(GONE);
            ((ViewGroup) disburseEditForm.getParent()).setVisibility(GONE);
            ((ViewGroup) bankAccountNumberEditForm.getParent()).setVisibility(GONE);
            ((ViewGroup) bankRootingNumberEditForm.getParent()).setVisibility(GONE);

            findViewById(R.id.distance_label_form_register).setVisibility(GONE);
            findViewById(R.id.distance_desc_from_register_tv).setVisibility(GONE);
            ((ViewGroup) maxDeliveryDistanceEditForm.getParent()).setVisibility(GONE);
            ((ViewGroup) aboutMeEditForm.getParent()).setVisibility(GONE);

            ((ViewGroup) packageMarketPushesCb.getParent()).setVisibility(GONE);
            findViewById(R.id.push_label_tv).setVisibility(GONE);
        } else if (this.userClass.equals(Courier.class)) {
            // Couriers never see the add-payment-method section or the phone confirmation row.
            hideAddPaymentMethodField();

            ((ViewGroup) phoneConfirmEditForm.getParent()).setVisibility(GONE);

            // The push checkbox is offered to couriers only outside registration.
            if (isForRegistration) {
                ((ViewGroup) packageMarketPushesCb.getParent()).setVisibility(GONE);
                findViewById(R.id.push_label_tv).setVisibility(GONE);
            }
        }
    }


    /**
     * Does nothing for null. The password rows are made visible only for LogRegType.Email
     * accounts; for other accounts their visibility is left unchanged.
     */
    public void fillInputFields(User user) {
        if (user != null) {
            if (user.logRegType != null && user.logRegType.equals(LogRegType.Email)) {
                ViewGroup pass1Parent = (ViewGroup) pass1EditForm.getParent();
                ViewGroup pass2Parent = (ViewGroup) pass2EditForm.getParent();

                pass1Parent.setVisibility(VISIBLE);
                pass2Parent.setVisibility(VISIBLE);
            }

            firstNameEditForm.setText(user.firstName);
            lastNameEditForm.setText(user.lastName);
            phoneEditForm.setText(user.phone);
            phoneConfirmEditForm.setText(user.phone);
            emailEditForm.setText(user.email);
            addressFormView.inputAddress(user.addressBundle);
            aboutMeEditForm.setText(user.introduction);

            // A null birth date leaves the field as it was; otherwise the stored value is
            // converted to the form's display format by DateUtil.convertToMDY.
            if (user.dateOfBirth != null) {
                dateOfBirthEditForm.setText(DateUtil.convertToMDY(user.dateOfBirth));
            }

            if (user instanceof Courier) {
                Courier courier = (Courier) user;
                disburseEditForm.setText(courier.disburseType);
                // venmo only when the courier has no disburse type yet.
                if (courier.disburseType == null) {
                    disburseEditForm.setText(String.valueOf(DisburseType.venmo));
                }
                maxDeliveryDistanceEditForm.setText(courier.maxDeliveryDistance);
                bankAccountNumberEditForm.setNullableText(courier.bankAccountNumber);
                bankRootingNumberEditForm.setNullableText(courier.bankRootingNumber);

                // Any value other than 1 unchecks the box. Because init attached the listener, a
                // change in checked state here also notifies pushSettingsChangedCallback if one is
                // registered.
                if (courier.pushEnabledForNewPackage == 1) {
                    packageMarketPushesCb.setChecked(true);
                } else {
                    packageMarketPushesCb.setChecked(false);
                }
            } else if (user instanceof Sender) {
                Sender sender = (Sender) user;
                // Goes through setAddPaymentMethodFilled, so the field text and paymentMethodAdded
                // follow the sender's stored account.
                setAddPaymentMethodFilled(sender.paymentAccount);
            }
        }
    }

    /**
     * Writes the fields shared by both user types into the given object. The birth date goes back
     * through DateUtil.convertToYMD, and the address is filled by addressFormView before the
     * introduction is set.
     */
    private User fillUser(User user) {
        user.firstName = firstNameEditForm.getInput();
        user.lastName = lastNameEditForm.getInput();
        user.dateOfBirth = DateUtil.convertToYMD(dateOfBirthEditForm.getInput());
        user.phone = phoneEditForm.getInput();
        user.email = emailEditForm.getInput();

        user = addressFormView.fillUser(user);

        user.introduction = aboutMeEditForm.getInput();

        return user;
    }

    public void inputAddress(AddressBundle addressBundle) {
        addressFormView.inputAddress(addressBundle);
    }

    /**
     * Compares the exact runtime class with getClass().equals, so an instance of a subclass of
     * Sender or Courier reaches the exception branch. The input object itself is modified and
     * returned.
     */
    public User getFilledInUser(User userInput) {

        User user = null;
        if (userInput.getClass().equals(Sender.class)) {
            // The sender's addressBundle must already be non-null, because office, floor and
            // coordinates are written into it after fillUser.
            user = userInput;

            fillUser(user);

            ((Sender) user).addressBundle.officeSuite = addressFormView.getOffice();
            ((Sender) user).addressBundle.floor = addressFormView.getFloor();

            ((Sender) user).addressBundle.latitude = addressFormView.lat;
            ((Sender) user).addressBundle.longitude = addressFormView.lng;

            ((Sender) user).password = pass1EditForm.getInput();
        } else if (userInput.getClass().equals(Courier.class)) {
            user = userInput;

            fillUser(user);
            ((Courier) user).disburseType = disburseEditForm.getInput();
            ((Courier) user).bankRootingNumber = bankRootingNumberEditForm.getInput();
            ((Courier) user).bankAccountNumber = bankAccountNumberEditForm.getInput();
            ((Courier) user).maxDeliveryDistance = maxDeliveryDistanceEditForm.getInput();

            // Stores 1 or 0, the same encoding fillInputFields reads back into the checkbox.
            if (packageMarketPushesCb.isChecked()) {
                ((Courier) user).pushEnabledForNewPackage = 1;
            } else {
                ((Courier) user).pushEnabledForNewPackage = 0;
            }
        } else {
            // Any type other than exactly Sender or Courier ends here with an unchecked exception.
            throw new RuntimeException(new Exception("Given user was not Sender, nor Courier."));
        }

        return user;
    }

    @Override
    public void onClick(View v) {
        // In init only the payment field is given this listener; the comparison ignores any other
        // view.
        if (v.equals(addPaymentMethodEditForm)) {
            if (selectPaymentMethodCallback != null) {
                selectPaymentMethodCallback.handleAddPaymentMethodClicked();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only packageMarketPushesCb is given this listener in init; the checked state is passed
        // on unchanged.
        if (buttonView.equals(packageMarketPushesCb)) {
            if (pushSettingsChangedCallback != null) {
                pushSettingsChangedCallback.handlePushSettingsChanged(isChecked);
            }
        }
    }
}
