/*
 * Collects an address in a dialog that wraps one AddressFormView, created in the constructor and
 * reused by every show(). Auto-dismiss is off, so Cancel closes the dialog itself, while OK leaves
 * it open and passes the form's AddressBundle to the optional callback. Closing after an accepted
 * address is left to dismiss().
 */
package com.velvatro.dotodo.essentials.dialog.address;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.view.form.AddressFormView;

public class AddressInputDialog {


    private AddressInputCallback addressInputCallback;

    public void addAddressInputCallback(AddressInputCallback addressInputCallback) {
        this.addressInputCallback = addressInputCallback;
    }

    public void removeAddressInputCallback() {
        addressInputCallback = null;
    }

    Context ctx;
    MaterialDialog enterAddressDialog;
    AddressFormView addressFormView;
    /**
     * Holds the latest getInputAddress result and is overwritten on every OK press.
     */
    AddressBundle addressBundle;

    public AddressInputDialog(Context ctx) {
        this.ctx = ctx;
        addressFormView = new AddressFormView(ctx, true);
    }


    public void show() {
        final MaterialDialog.SingleButtonCallback negativeClickAction = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                enterAddressDialog.dismiss();
            }
        };

        final MaterialDialog.SingleButtonCallback positiveClickAction = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                addressBundle = addressFormView.getInputAddress();


                if (addressInputCallback != null) {
                    addressInputCallback.handleAddressInput(addressBundle);
                }
            }
        };

        enterAddressDialog = new MaterialDialog.Builder(ctx)
                .title(ctx.getString(R.string.enter_address))
                .customView(addressFormView, true)
                .positiveText(R.string.Ok)
                .autoDismiss(false)
                .negativeText(R.string.cancel)
                .onPositive(positiveClickAction)
                .onNegative(negativeClickAction)
                .show();
    }

    /**
     * Needed after OK, since the positive action leaves the dialog open; call it only after
     * show(), which creates the dialog.
     */
    public void dismiss() {
        enterAddressDialog.dismiss();
    }

    public interface AddressInputCallback {
        void handleAddressInput(AddressBundle addressBundle);
    }
}
