/*
 * Shows the couriers bidding on one package in a pull-to-refresh list. The package comes from the
 * Serializable "package" argument. Creating the view starts a GetBiddersTask, and each swipe
 * starts another. The task answers through handleBiddersDownloaded, which either fills a fresh
 * CourierAdapter or shows an error dialog. A tap on a row passes that Courier to the listener
 * registered through addBidderListViewCallbacks.
 */
package com.velvatro.dotodo.application.sender.fragment.bid;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.adapter.CourierAdapter;
import com.velvatro.dotodo.application.sender.network.common.GetBiddersTask;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.List;

public class FragmentBidderList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ListView.OnItemClickListener, GetBiddersTask.GetBiddersCallback {

    SwipeRefreshLayout swipeRefreshLayout;
    ListView bidderListView;
    GetBiddersTask getBiddersTask;
    CourierAdapter courierAdapter;
    Pack pack;
    /**
     * Stays null until addBidderListViewCallbacks is called, and row taps are ignored while it is
     * null.
     */
    BidderListViewCallbacks bidderListViewCallbacks;

    public interface BidderListViewCallbacks {
        public void handleBidderItemClicked(Courier courier);
    }

    /**
     * Only one listener is held, so a second call replaces the first.
     */
    public void addBidderListViewCallbacks(BidderListViewCallbacks bidderListViewCallbacks) {
        this.bidderListViewCallbacks = bidderListViewCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bidder_list, container, false);
        // startDownload hands this Pack to the task, so it has to be read before the download
        // starts.
        pack = (Pack) getArguments().getSerializable("package");
        initViews(rootView);
        // initViews must run first, because startDownload switches on the spinner of
        // swipeRefreshLayout.
        startDownload();
        return rootView;
    }

    private void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.bidders_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.green_dark));
        bidderListView = (ListView)rootView.findViewById(R.id.bidders_list_view);
        bidderListView.setOnItemClickListener(this);
    }

    private void startDownload() {
        swipeRefreshLayout.setRefreshing(true);
        getBiddersTask = new GetBiddersTask(getActivity(), this, pack);
        // Each new task goes through addTaskForCallbackClearing, as every task started in these
        // fragments does.
        addTaskForCallbackClearing(getBiddersTask);
        getBiddersTask.execute();
    }

    @Override
    public void onRefresh() {
        startDownload();
    }

    @Override
    public void handleBiddersDownloaded(ErrorBundle errorBundle, List<Courier> courierList) {
        // The spinner stops on both the success path and the error path.
        swipeRefreshLayout.setRefreshing(false);
        if(errorBundle == null){
            // Each result builds a new adapter instead of appending to the old one, so a refresh
            // never shows the same courier twice.
            courierAdapter = new CourierAdapter(getActivity());
            courierAdapter.addAll(courierList);
            bidderListView.setAdapter(courierAdapter);
        } else {
            DialogHelper.showErrorDialog(getActivity(), errorBundle.getErrorMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(bidderListViewCallbacks != null){
            // The item comes from the list's adapter, which holds the Courier objects taken from
            // courierList.
            Courier courier = (Courier) parent.getAdapter().getItem(position);
            bidderListViewCallbacks.handleBidderItemClicked(courier);
        }
    }
}
