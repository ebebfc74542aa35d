/*
 * Asks for optional office/suite and floor details and writes them into the AddressBundle passed
 * in at construction. Continue and Skip both hide the keyboard, copy each non-empty field into the
 * bundle and pass that same bundle to the callback; they differ only in the skipped flag.
 * Auto-dismiss is off, so neither button closes the dialog, and closing is left to dismiss(). The
 * bundle is changed in place, so the caller's own reference sees the new values.
 */
package com.velvatro.dotodo.essentials.dialog.address;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.view.edit.EditForm;

public class OfficeFloorDialog {

    Context ctx;
    MaterialDialog enterAddressDialog;
    /**
     * Shared with the caller, not copied; a field stays as it was when the matching input is
     * empty.
     */
    AddressBundle addressBundle;
    EditForm officeEditForm, floorEditForm;
    private OfficeFloorCallback officeFloorCallback;

    public void addOfficeFloorCallback(OfficeFloorCallback officeFloorCallback) {
        this.officeFloorCallback = officeFloorCallback;
    }

    public void removeOfficeFloorCallback() {
        officeFloorCallback = null;
    }

    public OfficeFloorDialog(Context ctx, AddressBundle addressBundle) {
        this.ctx = ctx;
        this.addressBundle = addressBundle;

    }

    public void show() {
        View view = View.inflate(ctx, R.layout.dialog_office_floor, new LinearLayout(ctx));

        officeEditForm = (EditForm) view.findViewById(R.id.office_edit_form);
        floorEditForm = (EditForm) view.findViewById(R.id.floor_edit_form);

        enterAddressDialog = new MaterialDialog.Builder(ctx)
                .positiveText(ctx.getString(R.string.cont))
                .title(ctx.getString(R.string.clarification))
                .autoDismiss(false)
                .customView(view, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        hideKeyboard();
                        // An empty field leaves any existing officeSuite value in place rather
                        // than clearing it.
                        if (officeEditForm.isNotEmptyInput()) {
                            addressBundle.officeSuite = officeEditForm.getInput();
                        }
                        if (floorEditForm.isNotEmptyInput()) {
                            addressBundle.floor = floorEditForm.getInput();
                        }
                        if (officeFloorCallback != null) {
                            // false marks the Continue path; the negative handler below passes
                            // true with the same bundle handling, so Skip also keeps whatever was
                            // typed.
                            officeFloorCallback.handleOfficeFloorChosen(false, addressBundle);
                        }
                    }
                })
                .negativeText(ctx.getString(R.string.skip))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        hideKeyboard();
                        if (officeEditForm.isNotEmptyInput()) {
                            addressBundle.officeSuite = officeEditForm.getInput();
                        }
                        if (floorEditForm.isNotEmptyInput()) {
                            addressBundle.floor = floorEditForm.getInput();
                        }
                        if (officeFloorCallback != null) {
                            officeFloorCallback.handleOfficeFloorChosen(true, addressBundle);
                        }
                    }
                })
                .show();
    }

    /**
     * Hides the soft keyboard through each form's window token before the callback runs; show()
     * must have run first so that both forms exist.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(officeEditForm.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(floorEditForm.getWindowToken(), 0);
    }

    /**
     * Needed to close the dialog because autoDismiss is off; valid only after show().
     */
    public void dismiss() {
        enterAddressDialog.dismiss();
    }

    /**
     * skipped is true for the Skip button, yet the bundle may still carry any office or floor text
     * that was entered.
     */
    public interface OfficeFloorCallback {
        void handleOfficeFloorChosen(boolean skipped, AddressBundle addressBundle);
    }
}
