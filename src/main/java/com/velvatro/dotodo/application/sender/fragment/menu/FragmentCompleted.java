/*
 * One tab of delivered packages, built on TabSwipeFragment. startDownload loads a page of the
 * list, and handlePackagesDownloaded passes the result and its position on to refreshUI. Two more
 * tasks run from here. GetReceiptTask runs on each package interaction, and SendRatingTask runs
 * once RateActivity returns a rating. The pack field links the rating steps: onItemClick stores
 * the tapped package, and onActivityResult sends the rating for that same package.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.sender.network.common.GetReceiptTask;
import com.velvatro.dotodo.essentials.activity.rate.RateActivity;
import com.velvatro.dotodo.essentials.constants.PlaceholderKeys;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.common.SendRatingTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

/**
 * Delivered packages. Tapping one opens RateActivity, and its receipt link asks the server
 * for the receipt.
 */
public class FragmentCompleted extends TabSwipeFragment implements GetReceiptTask.ReceiptCallback,
        GetPackagesTask.PackageCallbacks, SendRatingTask.RatingCallback {

    GetPackagesTask getPackagesTask;
    GetReceiptTask getReceiptTask;
    SendRatingTask sendRatingTask;
    /**
     * The package tapped last in the list. A rating coming back from RateActivity is sent for this
     * package.
     */
    Pack pack;

    @Override
    public void startDownload(int position) {
        // Every page is fetched with the status returned by initAndGetPackageStatus, which here is
        // always delivered.
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public void handlePackageInteraction(Pack pack) {
        // The base handling runs first, and then a receipt request starts for the given package.
        // On success, handleReceipt only shows the receipt-mailed dialog.
        super.handlePackageInteraction(pack);
        getReceiptTask = new GetReceiptTask(getActivity(), this, pack);
        addTaskForCallbackClearing(getReceiptTask);
        getReceiptTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.delivered;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pack = (Pack)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), RateActivity.class);
        // RateActivity receives the package under the key "pack", not "package" as the other tabs
        // use.
        intent.putExtra("pack", pack);
        startActivityForResult(intent, PlaceholderKeys.REQUEST_RATING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sending needs all three: the rating request code, non-null data, and a "rating" extra. A
        // return with no data sends nothing.
        if(requestCode == PlaceholderKeys.REQUEST_RATING && data != null && data.hasExtra("rating")) {
            sendRatingTask = new SendRatingTask(getActivity(), this, pack, data.getStringExtra("rating"));
            addTaskForCallbackClearing(sendRatingTask);
            sendRatingTask.execute();
        }
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }

    @Override
    public void handleRating(ErrorBundle errorBundle) {
        if(errorBundle != null){
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        } else {
            // After a successful rating, page 0 is reloaded before the success dialog is shown.
            startDownload(0);
            DialogHelper.showRatingSuccessfullDialog(getActivity());
        }
    }

    @Override
    public void handleReceipt(ErrorBundle errorBundle) {
        // A failure shows the error bundle's message, and nothing else changes.
        if(errorBundle != null){
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        } else {
            DialogHelper.showReceiptMailedDialog(getActivity());
        }
    }
}
