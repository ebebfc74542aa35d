package com.velvatro.dotodo.essentials.fragment.base;

import android.app.Fragment;

import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for all screens shown in an activity's container; like BaseActivity it detaches the
 * listeners of registered network tasks when it is destroyed.
 */
public class BaseFragment extends Fragment {

    /**
     * Only tasks added through addTaskForCallbackClearing are detached in onDestroy.
     */
    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    protected void addTaskForCallbackClearing(BaseNetworkTask baseNetworkTask) {
        baseNetworkTasks.add(baseNetworkTask);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listeners are detached. Nothing here cancels the tasks themselves.
        for (BaseNetworkTask baseNetworkTask : baseNetworkTasks) {
            baseNetworkTask.removeNetworkListener();
        }
    }
}
