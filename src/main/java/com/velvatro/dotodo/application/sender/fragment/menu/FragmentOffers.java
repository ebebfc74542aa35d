/*
 * Tab of packages whose status is in_package_market, and three flows share it. startDownload loads
 * a page through GetPackagesTask, and the result goes to refreshUI. handlePackageInteraction asks
 * for confirmation, and on Delete it runs DeletePackageTask, whose success reloads page 0. A tap
 * on a package that has bids opens BidderSelectionActivity. When that activity returns RESULT_OK,
 * page 0 is reloaded and the accepted-bidder dialog is shown.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.BidderSelectionActivity;
import com.velvatro.dotodo.application.sender.network.common.DeletePackageTask;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

/**
 * Packages still in the package market. A tap leads to bidder selection, and the Delete link
 * offers deletion after a confirmation dialog.
 */
public class FragmentOffers extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks,
        DeletePackageTask.PackageDeletedCallback {

    GetPackagesTask getPackagesTask;
    DeletePackageTask deletePackageTask;

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.in_package_market;
    }

    @Override
    public void startDownload(int position) {
        // The position passed here comes back in handlePackagesDownloaded, so refreshUI updates
        // the matching page.
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public void handlePackageInteraction(final Pack pack) {
        // pack is final because the anonymous Delete listener below still uses it after this
        // method has returned.
        super.handlePackageInteraction(pack);
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.package_delete))
                .setMessage(getActivity().getResources().getString(R.string.package_delete_desc))
                .setPositiveButton(getActivity().getResources().getString(R.string.Delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // FragmentOffers.this is needed here, because a plain this inside the
                        // listener refers to the anonymous OnClickListener, not to the fragment.
                        deletePackageTask = new DeletePackageTask(getActivity(), FragmentOffers.this, pack);
                        addTaskForCallbackClearing(deletePackageTask);
                        deletePackageTask.execute();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Pack pack = (Pack) parent.getAdapter().getItem(position);
        // Only packages with at least one bid open the selection screen. For example, numberOfBids
        // 0 shows the no-bids dialog and starts nothing.
        if(pack.numberOfBids > 0) {
            Intent intent = new Intent(getActivity(), BidderSelectionActivity.class);
            intent.putExtra("package", pack);
            // onActivityResult below checks only resultCode. Any activity started from this
            // fragment that returns RESULT_OK therefore causes the reload and the dialog.
            startActivityForResult(intent, 1);
        } else {
            DialogHelper.showNoBidsDialog(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the list restarts at page 0 and the bidder-accepted dialog is shown. Any
        // other result leaves the tab unchanged.
        if(resultCode == Activity.RESULT_OK){
            startDownload(0);
            DialogHelper.showBidderAcceptedDialog(getActivity());
        }
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }

    @Override
    public void handlePackageDeleted(ErrorBundle errorBundle) {
        // A successful delete reloads page 0, so the removed package disappears from the list. A
        // failure shows only the error bundle's message, and the list is left as it was.
        if(errorBundle == null){
            startDownload(0);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }
}
