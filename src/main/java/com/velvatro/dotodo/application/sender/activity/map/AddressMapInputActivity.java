/*
 * Reuses the detailed map picker and overrides only saveUserAddress, which puts the chosen address
 * on the logged-in sender and sends that sender to the server with UpdateAccountTask.
 * handleAccountUpdated then caches the returned sender, closes officeFloorDialog and returns the
 * address through finishWithAddress. On failure it shows the error and the activity stays open.
 */
package com.velvatro.dotodo.application.sender.activity.map;

import com.velvatro.dotodo.application.sender.network.account.UpdateAccountTask;
import com.velvatro.dotodo.essentials.activity.map.DetailedAddressMapInputActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

/**
 * The sender's address picker. An address typed in for "my address" is also saved to the
 * sender's account before it is returned.
 */
public class AddressMapInputActivity extends DetailedAddressMapInputActivity implements
        UpdateAccountTask.UpdateAccountCallback {

    UpdateAccountTask updateAccountTask;

    @Override
    protected void saveUserAddress(AddressBundle addressBundle) {
        Sender sender = (Sender) UserCacher.getLoggedInUser(this);
        // Because the address is set on the logged-in sender, the update sends the whole profile
        // along with the new address.
        sender.addressBundle = addressBundle;
        updateAccountTask = new UpdateAccountTask(this, this, sender);
        addTaskForCallbackClearing(updateAccountTask);
        updateAccountTask.execute();
    }

    @Override
    public void handleAccountUpdated(ErrorBundle errorBundle, Sender sender) {
        if (errorBundle == null) {
            UserCacher.saveUser(this, sender);
            officeFloorDialog.dismiss();
            // The address returned here is the one in the sender that came back from the task, not
            // the one passed to saveUserAddress.
            finishWithAddress(sender.addressBundle);
        } else {
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
        }
    }
}
