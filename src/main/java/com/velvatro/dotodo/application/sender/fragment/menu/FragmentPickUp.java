/*
 * Tab of packages whose status is waiting_for_courier_to_pick_up. Tapping a row stores the Pack
 * and opens PayForDeliveryActivity with it under "package". When that activity returns RESULT_OK,
 * page 0 is reloaded and a dialog shows the stored package's password. The payment result brings
 * no package back, so everything relies on the pack field. That field survives a recreation
 * through onSaveInstanceState and onCreate.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.PayForDeliveryActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentPickUp extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks {

    GetPackagesTask getPackagesTask;
    /**
     * Written only by onItemClick and by state restoration in onCreate. Read only by
     * onActivityResult.
     */
    Pack pack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package tapped before the payment screen opened, kept if the process was reclaimed.
        if (savedInstanceState != null) {
            pack = (Pack) savedInstanceState.getSerializable("package");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is stored even when it is still null because nothing has been tapped. Bundle
        // accepts a null Serializable.
        outState.putSerializable("package", pack);
    }

    @Override
    public void startDownload(int position) {
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.waiting_for_courier_to_pick_up;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The package is kept before the activity starts, because the result callback works from
        // this field rather than from the returned data.
        pack = (Pack)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), PayForDeliveryActivity.class);
        intent.putExtra("package", pack);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, page 0 is reloaded and the password of the package tapped last is
        // displayed; the field is restored in onCreate after a recreation.
        if(resultCode == Activity.RESULT_OK){
            startDownload(0);
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.package_password))
                    .content(getString(R.string.package_pass_desc) + " " + pack.password)
                    .positiveText(getString(R.string.Ok))
                    .show();
        }
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        // Every page result goes straight to refreshUI together with the position it was requested
        // for.
        refreshUI(position, packageList, errorBundle);
    }
}
