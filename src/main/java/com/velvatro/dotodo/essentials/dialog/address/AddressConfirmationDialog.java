/*
 * Asks the user to confirm a suggested address by showing it, followed by a question mark, in a
 * two-button material dialog. The positive button reports true and the negative button false
 * through the optional AddressConfirmationCallback. Each show() builds a new dialog and stores it
 * so that dismiss() can close it.
 */
package com.velvatro.dotodo.essentials.dialog.address;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvatro.dotodo.essentials.R;

public class AddressConfirmationDialog {

    Context ctx;
    MaterialDialog confirmAddressDialog;
    private AddressConfirmationCallback addressConfirmationCallback;
    /**
     * Shown as given, followed by a space and a question mark.
     */
    String didYouMeanAddress;

    public void addAddressConfirmationCallback(AddressConfirmationCallback addressConfirmationCallback) {
        this.addressConfirmationCallback = addressConfirmationCallback;
    }

    /**
     * With the callback cleared, both button handlers skip it, so presses report nothing.
     */
    public void removeAddressConfirmationCallback() {
        addressConfirmationCallback = null;
    }

    public AddressConfirmationDialog(Context ctx, String didYouMeanAddress) {
        this.ctx = ctx;
        this.didYouMeanAddress = didYouMeanAddress;
    }

    public void show() {

        // Each call replaces the stored dialog, so dismiss() reaches only the most recently shown
        // one.
        confirmAddressDialog = new MaterialDialog.Builder(ctx)
                .positiveText(ctx.getString(R.string.yes_correct))
                .title(ctx.getString(R.string.check_address))
                .content(didYouMeanAddress+ " ?")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        if (addressConfirmationCallback != null) {
                            addressConfirmationCallback.handleAddressConfirmation(true);
                        }
                    }
                })
                .negativeText(ctx.getString(R.string.no_i_try_another_address))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        if (addressConfirmationCallback != null) {
                            addressConfirmationCallback.handleAddressConfirmation(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Only valid after show(), since confirmAddressDialog is null until then.
     */
    public void dismiss() {
        confirmAddressDialog.dismiss();
    }

    /**
     * isCorrect is true for the yes-correct button and false for the try-another-address button.
     */
    public interface AddressConfirmationCallback {
        void handleAddressConfirmation(boolean isCorrect);
    }
}
