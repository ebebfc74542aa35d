/*
 * Compound view that inflates the package submission layout and collects the receiver, weight,
 * pickup and delivery addresses, dates and notes. Text fields hold most of the input. The two
 * addresses live in AddressBundle fields, set only by inputPickUpAddress, inputDestinationAddress,
 * a recipient picked from autocompletion, or the long-press test fill. Tapping a location field
 * only asks the host for an address through LocationInputCallbacks. Call
 * getPossiblePackageFormError before getInputPackage, because getInputPackage does no checks and
 * can return null date strings.
 */
package com.velvatro.dotodo.application.sender.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.entity.Recipient;
import com.velvatro.dotodo.essentials.dialog.input.DateTimeInputDialog;
import com.velvatro.dotodo.essentials.dialog.input.WeightTypeInputDialog;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.DirectionType;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;
import com.velvatro.dotodo.essentials.util.test.RandomNameGenerator;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SubmitPackageForm extends LinearLayout implements EditForm.OnClickCallback {

    /**
     * Autocomplete field rather than an EditForm; its suggestions come from
     * setPreviousRecipientsToAutoCompletion.
     */
    AutoCompleteTextView receiverNameEditForm;

    EditForm receiverEmailEditForm;

    EditForm packageWeightEditForm;

    EditForm packageWeightTypeEditForm;

    // For the pickup location
    EditForm locationPickUpEditForm;

    // For the delivery location
    EditForm locationDestinationEditForm;

    // For the pickup date
    EditForm datePickUpEditForm;

    // For the delivery date
    EditForm dateDeliveryEditForm;

    EditForm specialNoteEditForm;

    EditForm descriptionEditForm;

    /**
     * Addresses chosen for the package. The input methods and clearFields replace them whole
     * instead of editing them, and both must pass isFieldsFilled for validation to succeed.
     */
    AddressBundle destinationAddress = new AddressBundle();
    AddressBundle pickUpAddress = new AddressBundle();

    /**
     * Optional host listener; while it is null, taps on the location fields do nothing.
     */
    private LocationInputCallbacks locationInputCallback;

    public void addLocationInputCallback(LocationInputCallbacks locationInputCallback) {
        this.locationInputCallback = locationInputCallback;
    }


    public SubmitPackageForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resets both addresses to empty bundles, so validation fails until they are chosen again. The
     * weight unit field is not cleared and keeps its last unit.
     */
    public void clearFields() {
        destinationAddress = new AddressBundle();
        pickUpAddress = new AddressBundle();
        receiverNameEditForm.setText("");
        receiverEmailEditForm.clear();
        packageWeightEditForm.clear();
        locationPickUpEditForm.clear();
        locationDestinationEditForm.clear();
        datePickUpEditForm.clear();
        dateDeliveryEditForm.clear();
        specialNoteEditForm.clear();
        descriptionEditForm.clear();
    }

    private void init() {
        // Passing this as root attaches the layout's children to this view, which the findViewById
        // calls below rely on.
        inflate(getContext(), R.layout.view_submit_package, this);
        receiverNameEditForm = (AutoCompleteTextView) findViewById(R.id.receiver_name_edit_form_submit_package);

        receiverEmailEditForm = (EditForm) findViewById(R.id.receiver_email_edit_form_submit_package);

        packageWeightEditForm = (EditForm) findViewById(R.id.package_weight_edit_form_submit_package);

        packageWeightTypeEditForm = (EditForm) findViewById(R.id.package_weight_type_edit_form_submit_package);
        // The unit is picked from a dialog that lists the WeightUnitType values; the next line
        // preselects the constant at index 1.
        packageWeightTypeEditForm.setInputDialog(new WeightTypeInputDialog(getContext(), WeightUnitType.getList()));
        packageWeightTypeEditForm.setText(String.valueOf(WeightUnitType.values()[1]));

        // For the pickup destination
        locationPickUpEditForm = (EditForm) findViewById(R.id.location_pick_up_edit_form_submit_package);
        // The DirectionType tag comes back in handleEditFormClicked and tells the host which of
        // the two addresses to supply.
        locationPickUpEditForm.setOnClickCallback(this, DirectionType.PICK_UP);

        // For the delivery destination
        locationDestinationEditForm = (EditForm) findViewById(R.id.location_destination_edit_form_submit_package);
        locationDestinationEditForm.setOnClickCallback(this, DirectionType.DESTINATION);

        // For the pickup date
        datePickUpEditForm = (EditForm) findViewById(R.id.date_pick_up_edit_form_submit_package);
        datePickUpEditForm.setInputDialog(new DateTimeInputDialog(getContext(), 240));

        // For the delivery date
        dateDeliveryEditForm = (EditForm) findViewById(R.id.date_delivery_by_edit_form_submit_package);
        dateDeliveryEditForm.setInputDialog(new DateTimeInputDialog(getContext(), 360));


        specialNoteEditForm = (EditForm) findViewById(R.id.special_note_edit_form_submit_package);
        descriptionEditForm = (EditForm) findViewById(R.id.description_edit_form_submit_package);
        specialNoteEditForm.setSingleLine(false);

        // Long press fills the form with test data
        ViewGroup v = (ViewGroup)locationPickUpEditForm.getParent();
        // Returning true consumes the long press, so no other long-click handling runs on the
        // container.
        v.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Fresh bundles keep the test values from being written into an address object
                // that a caller handed in through the input methods.
                destinationAddress = new AddressBundle();
                pickUpAddress = new AddressBundle();
                pickUpAddress.city = "Budapest";
                pickUpAddress.state = "Budapest";
                pickUpAddress.latitude = "47.500000";
                pickUpAddress.longitude = "19.050000";
                pickUpAddress.country = "Hungary";
                pickUpAddress.zip = "1132";
                pickUpAddress.address = "12 Example utca";

                destinationAddress.city = "Budapest";
                destinationAddress.state = "Budapest";
                destinationAddress.latitude = "47.510000";
                destinationAddress.longitude = "19.030000";
                destinationAddress.country = "Hungary";
                destinationAddress.zip = "1024";
                destinationAddress.address = "34 Sample utca";



                receiverNameEditForm.setText(RandomNameGenerator.getRandomName());
                // The random number, 0 to 24323, sits directly before "mail.com" with no
                // separator.
                receiverEmailEditForm.setText("example@" + new Random().nextInt(24324) + "mail.com");
                // Yields weights from 0.0 to 9.99. The fraction is not zero-padded, so 7 and 5
                // give "7.5", never "7.05".
                packageWeightEditForm.setText(new Random().nextInt(10) + "." + new Random().nextInt(100));
                packageWeightTypeEditForm.setText(WeightUnitType.values()[0].toString());
                descriptionEditForm.setText("Random package " + new Random().nextInt(500));
                specialNoteEditForm.setText("Random special note " + new Random().nextInt(300));

                locationPickUpEditForm.setText(pickUpAddress.toShortAddress());
                locationDestinationEditForm.setText(destinationAddress.toShortAddress());

                Date dateFrom = new Date();
                // 10 days ahead is 1000*60*60*24*10 = 864,000,000 ms. The 12-day offset below is
                // 1,036,800,000 ms. Both fit in int range, so the int products do not overflow.
                dateFrom.setTime(dateFrom.getTime()+ 1000 * 60 * 60 * 24 * 10);

                Date dateTo = new Date();
                dateTo.setTime(dateTo.getTime()+ 1000 * 60 * 60 * 24 * 12);

                // Month/day/year with a 12-hour clock and an AM/PM marker; validation later parses
                // this text from the date fields with fromUSADateFormatToJavaDate.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");

                datePickUpEditForm.setText(sdf.format(dateFrom));
                dateDeliveryEditForm.setText(sdf.format(dateTo));

                return true;
            }
        });
    }

    /**
     * previousRecipients must be non-null. The adapter shows each Recipient through its toString,
     * and an empty list gives no suggestions.
     */
    public void setPreviousRecipientsToAutoCompletion(List<Recipient> previousRecipients) {
        Recipient[] recipients = previousRecipients.toArray(new Recipient[previousRecipients.size()]);
        ArrayAdapter adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_list_item_1, recipients);
        receiverNameEditForm.setAdapter(adapter);
        receiverNameEditForm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the adapter, whose getItem follows the current filtered
                // suggestions, so position matches the row that was tapped.
                Recipient recipientSelected = (Recipient) receiverNameEditForm.getAdapter().getItem(position);

                // Copies both saved addresses and the email of the chosen recipient into the form.
                inputDestinationAddress(recipientSelected.destinationAddress);
                inputPickUpAddress(recipientSelected.pickUpAddress);
                receiverEmailEditForm.input(recipientSelected.email);
            }
        });
    }

    /**
     * Stores the given bundle itself rather than a copy, so later changes the caller makes to it
     * show up in the submitted Pack; addressBundle must be non-null.
     */
    public void inputDestinationAddress(AddressBundle addressBundle) {
        locationDestinationEditForm.setText(addressBundle.toShortAddress());
        destinationAddress = addressBundle;
    }
    public void inputPickUpAddress(AddressBundle addressBundle) {
        locationPickUpEditForm.setText(addressBundle.toShortAddress());
        pickUpAddress = addressBundle;
    }

    /**
     * Checks run in this order, and the first failure is returned; null means the form is valid.
     * The receiver name only needs a non-zero length, so spaces pass. The email, weight unit and
     * special note are not checked.
     */
    public ErrorBundle getPossiblePackageFormError() {
        ErrorBundle possibleError;

        if (receiverNameEditForm.getText().toString().length() == 0) {
            possibleError = new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.please_fill_receiver_name));

        } else if (descriptionEditForm.isEmptyInput()) {
            possibleError = new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.please_fill_whats_in_the_package));

        } else if(packageWeightEditForm.isEmptyInput()) {
            possibleError = new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.please_fill_weight));

        } else if (!(destinationAddress.isFieldsFilled() && pickUpAddress.isFieldsFilled())) {
            possibleError = new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.please_fill_adresses));

        } else {
            // Dates are converted the same way getInputPackage converts them. A null timestamp for
            // either date gives the dates error, and a non-null pair is then checked for order
            // with isLinearTime.
            Date pickUpDate = DateUtil.fromUSADateFormatToJavaDate(datePickUpEditForm.getInput());
            Date deliveryDate = DateUtil.fromUSADateFormatToJavaDate(dateDeliveryEditForm.getInput());

            String pickUpTimestamp = DateUtil.getTimestampWithTimeZone(pickUpDate);
            String deliveryTimestamp = DateUtil.getTimestampWithTimeZone(deliveryDate);

            if (pickUpTimestamp == null || deliveryTimestamp == null) {
                return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.please_fill_dates));
            } else if (!DateUtil.isLinearTime(pickUpTimestamp, deliveryTimestamp)) {
                return new ErrorBundle(getContext().getString(R.string.Error), getContext().getString(R.string.deliv_date_must_be_after_pick_up_date));
            }
            possibleError = null;
        }

        return possibleError;
    }

    /**
     * Builds the Pack straight from the fields without validation. The addresses are shared by
     * reference with this form, and the date strings may be null if getPossiblePackageFormError
     * was not called first.
     */
    public Pack getInputPackage() {
        Pack pack = new Pack();

        pack.receiverName = receiverNameEditForm.getText().toString();
        pack.receiverEmail = receiverEmailEditForm.getInput();
        pack.weight = packageWeightEditForm.getInput();
        pack.weightUnit = packageWeightTypeEditForm.getInput();

        pack.addressDestination = destinationAddress;
        pack.addressPickUp = pickUpAddress;

        Date pickUpDate = DateUtil.fromUSADateFormatToJavaDate(datePickUpEditForm.getInput());
        Date dateDelivery = DateUtil.fromUSADateFormatToJavaDate(dateDeliveryEditForm.getInput());

        pack.datePickUp = DateUtil.getTimestampWithTimeZone(pickUpDate);
        pack.dateDelivery = DateUtil.getTimestampWithTimeZone(dateDelivery);

        pack.description = descriptionEditForm.getInput();
        pack.specialNote = specialNoteEditForm.getInput();

        return pack;
    }


    /**
     * Forwards only the direction; the host can answer by calling inputPickUpAddress or
     * inputDestinationAddress.
     */
    @Override
    public void handleEditFormClicked(EditForm editForm, DirectionType directionType) {
        if (locationInputCallback != null) {
            locationInputCallback.handleLocationInput(directionType);
        }
    }

    /**
     * Implemented by the host to supply an address when a location field is tapped.
     */
    public interface LocationInputCallbacks {
        public void handleLocationInput(DirectionType directionType);
    }
}
