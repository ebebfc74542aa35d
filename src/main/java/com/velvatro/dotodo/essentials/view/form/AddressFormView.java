/*
 * Address form that inflates one of two layouts, binds its edit fields, and moves addresses in and
 * out of them as AddressBundle values. inputAddress fills the fields and stores the coordinates,
 * which getInputAddress and fillUser copy back unchanged along with the text fields. Office suite
 * and floor are read separately through getOffice and getFloor. initForUserType hides those two
 * rows for couriers. addAddressInputModeCallback turns four fields into click targets that notify
 * a callback instead of accepting typing.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.input.StateInputDialog;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

import java.util.Arrays;

public class AddressFormView extends LinearLayout implements View.OnClickListener{
    EditForm stateEditForm;
    EditForm addressNameEditForm;
    EditForm cityEditForm;
    EditForm zipEditForm;
    EditForm countryEditForm;
    EditForm officeSuiteEditForm;
    EditForm floorEditForm;
    /**
     * The coordinates come only from the last inputAddress call. They cannot be edited in the form
     * and stay null until that call.
     */
    String lat;
    String lng;
    Class userClass;
    private AddressInputModeCallback addressInputModeCallback;


    /**
     * Must run after the views are bound, which both constructors do. This replaces the listener
     * that setInputDialog installed on the state field, so a click there calls the callback rather
     * than opening the state dialog.
     */
    public void addAddressInputModeCallback(AddressInputModeCallback addressInputModeCallback){
        this.addressInputModeCallback = addressInputModeCallback;
        cityEditForm.setFocusable(false);
        cityEditForm.setClickable(true);
        cityEditForm.setOnClickListener(this);
        zipEditForm.setFocusable(false);
        zipEditForm.setClickable(true);
        zipEditForm.setOnClickListener(this);
        stateEditForm.setFocusable(false);
        stateEditForm.setClickable(true);
        stateEditForm.setOnClickListener(this);
        addressNameEditForm.setFocusable(false);
        addressNameEditForm.setClickable(true);
        addressNameEditForm.setOnClickListener(this);
    }

    /**
     * dialogVersion selects the dialog layout, while the XML constructor always uses the normal
     * layout.
     */
    public AddressFormView(Context context,boolean dialogVersion) {
        super(context);
        if(dialogVersion){
            initDialogVersion();
        }else{
            initNormalVersion();
        }
    }

    public AddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNormalVersion();
    }

    private void initDialogVersion() {
        inflate(getContext(), R.layout.view_address_form_view_dialog_version,this);
        initViews();
    }


    private void initNormalVersion() {
        inflate(getContext(), R.layout.view_address_form_view,this);
        initViews();
    }

    private void initViews() {
        zipEditForm = (EditForm) findViewById(R.id.zip_edit_form_register);
        stateEditForm = (EditForm) findViewById(R.id.state_edit_form_register);
        addressNameEditForm = (EditForm) findViewById(R.id.address_edit_form_register);
        cityEditForm = (EditForm) findViewById(R.id.city_edit_form_register);
        countryEditForm = (EditForm) findViewById(R.id.country_edit_form_register);
        officeSuiteEditForm = (EditForm) findViewById(R.id.office_suite_edit_form_register);
        floorEditForm = (EditForm) findViewById(R.id.floor_edit_form_register);
        // The state field opens a dialog listing the state abbreviations from the string-array
        // resource.
        stateEditForm.setInputDialog(new StateInputDialog(getContext(), Arrays.asList(getContext().getResources().getStringArray(R.array.usa_state_abbrevations))));
        // Long press fills the form with sample address data
        ((View)addressNameEditForm.getParent()).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                countryEditForm.setText("USA");
                stateEditForm.setText("NY");
                cityEditForm.setText("springfield");
                zipEditForm.setText("12345");
                addressNameEditForm.setText("1 sample avenue");
                return false;
            }
        });
    }

    /**
     * Office suite and floor are optional and are not checked.
     */
    public boolean isAllFieldsFilled() {
        return countryEditForm.isNotEmptyInput()&&
                stateEditForm.isNotEmptyInput()&&
                cityEditForm.isNotEmptyInput()&&
                zipEditForm.isNotEmptyInput()&&
                addressNameEditForm.isNotEmptyInput();
    }

    public void initForUserType(Class userClass) {
        this.userClass = userClass;
        // Only the exact Courier class matches, because equals compares classes and subclasses do
        // not qualify. Hiding the parent view groups removes the whole rows.
        if(this.userClass.equals(Courier.class)){
            ((ViewGroup) officeSuiteEditForm.getParent()).setVisibility(GONE);
            ((ViewGroup) floorEditForm.getParent()).setVisibility(GONE);
        }

    }

    public void inputAddress(AddressBundle addressBundle) {
        addressNameEditForm.input(addressBundle.address);
        cityEditForm.input(addressBundle.city);
        stateEditForm.input(addressBundle.getStateAbbrevation());
        zipEditForm.input(addressBundle.zip);
        // A null country and an empty country both fall back to "USA".
        if(addressBundle.country==null) {
            countryEditForm.input("USA");
        }else if(addressBundle.country.equals("")){
            countryEditForm.input("USA");
        }else{
            countryEditForm.input(addressBundle.country);
        }
        officeSuiteEditForm.input(addressBundle.officeSuite);
        floorEditForm.input(addressBundle.floor);
        lat=addressBundle.latitude;
        lng =addressBundle.longitude;
    }

    public AddressBundle getInputAddress(){
        AddressBundle addressBundle = new AddressBundle();
        addressBundle.address = addressNameEditForm.getInput();
        addressBundle.city = cityEditForm.getInput();
        // The state text is read as shown, which after inputAddress is the abbreviation.
        addressBundle.state = stateEditForm.getInput();
        addressBundle.zip = zipEditForm.getInput();
        addressBundle.country = countryEditForm.getInput();
        addressBundle.latitude = lat;
        addressBundle.longitude = lng;
        return addressBundle;
    }

    /**
     * Writes into the user's existing addressBundle, which must not be null, and returns the same
     * user object. Office suite and floor are not copied.
     */
    public User fillUser(User user){
        user.addressBundle.address = addressNameEditForm.getInput();
        user.addressBundle.city = cityEditForm.getInput();
        user.addressBundle.state = stateEditForm.getInput();
        user.addressBundle.zip = zipEditForm.getInput();
        user.addressBundle.country = countryEditForm.getInput();
        user.addressBundle.latitude = lat;
        user.addressBundle.longitude = lng;
        return user;
    }

    public String getOffice() {
        return officeSuiteEditForm.getInput();
    }

    public String getFloor() {
        return floorEditForm.getInput();
    }



    @Override
    public void onClick(View v) {
        // Clicks on the four fields registered by addAddressInputModeCallback end up here. Without
        // a callback they do nothing.
        if(addressInputModeCallback!=null){
            addressInputModeCallback.handleAddressInput();
        }
    }

    public interface AddressInputModeCallback{
        void handleAddressInput();
    }
}
