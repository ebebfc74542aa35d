/*
 * Tab of packages whose status is deliver_in_progress. Pages are loaded with GetPackagesTask and
 * passed on to TabSwipeFragment's refreshUI. Tapping a row opens InProgressActivity with the
 * tapped Pack under the "package" key.
 */
package com.velvatro.dotodo.application.sender.fragment.menu;

import android.view.View;
import android.widget.AdapterView;

import com.velvatro.dotodo.application.sender.activity.common.InProgressActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.tab.TabSwipeFragment;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentInProgress extends TabSwipeFragment implements GetPackagesTask.PackageCallbacks {

    GetPackagesTask getPackagesTask;

    @Override
    public void startDownload(int position) {
        // The task reports back to handlePackagesDownloaded with this same position, which lets
        // refreshUI place the result on the right page.
        getPackagesTask = new GetPackagesTask(getActivity(), this, position, initAndGetPackageStatus());
        addTaskForCallbackClearing(getPackagesTask);
        getPackagesTask.execute();
    }

    @Override
    public PackageStatus initAndGetPackageStatus() {
        return PackageStatus.deliver_in_progress;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are Pack objects, so this cast matches the list contents.
        Pack pack = (Pack)parent.getAdapter().getItem(position);
        getBaseActivity().switchActivity(InProgressActivity.class, "package", pack);
    }

    @Override
    public void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position) {
        refreshUI(position, packageList, errorBundle);
    }
}
