/*
 * Lets the sender pick a courier for one package, switching a single container between a bidder
 * list and a courier profile. The Pack arrives in the "package" intent extra and is handed to each
 * new list fragment. Tapping a bidder swaps in that courier's profile. Accepting there runs a
 * BidderAcceptedTask, whose result either closes the screen with RESULT_OK or shows an error. Back
 * or up from the profile rebuilds the list, and from the list it closes the activity.
 */
package com.velvatro.dotodo.application.sender.activity.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.fragment.bid.FragmentBidderList;
import com.velvatro.dotodo.application.sender.fragment.bid.FragmentCourierProfile;
import com.velvatro.dotodo.application.sender.network.common.BidderAcceptedTask;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.common.Bid;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class BidderSelectionActivity extends BaseActivity implements
        FragmentBidderList.BidderListViewCallbacks,
        FragmentCourierProfile.BidderAcceptedCallback,
        BidderAcceptedTask.BidderAcceptedCallback{

    Toolbar toolbar;
    FontView titleTv;

    BidderAcceptedTask bidderAcceptedTask;


    Pack pack;
    FragmentManager fragmentManager;
    /**
     * True while the courier profile is the fragment most recently built. The two factory methods
     * set it, and onBackPressed reads it to choose between returning to the list and finishing.
     */
    boolean isCourierProfileShow = false;

    private void initViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);
        titleTv.setText(getString(R.string.list_of_bidders));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidder_selection);
        initViews();
        initToolbar(toolbar);

        Log.i("parent act: ", getParent() + "");
        fragmentManager = getFragmentManager();

        // Read once here and kept, because onBackPressed builds a fresh list fragment from this
        // same Pack each time it leaves a profile.
        pack = (Pack) getIntent().getSerializableExtra("package");
        // replace, since on recreation the system has already restored a list without callbacks.
        fragmentManager.beginTransaction().replace(R.id.container, fragmentBidderListNewInstance(pack)).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The list is rebuilt as a new instance rather than popped from a back stack, because no
        // transaction here is added to the back stack.
        if(isCourierProfileShow)
            fragmentManager.beginTransaction().replace(R.id.container, fragmentBidderListNewInstance(pack)).commit();
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed so that it behaves like back: from a profile it
        // returns to the list instead of closing.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleBidderItemClicked(Courier courier) {
        fragmentManager.beginTransaction().replace(R.id.container, fragmentCourierProfileNewInstance(courier)).commit();
    }

    @Override
    public void handleBidderAccepted(Bid bid) {
        // The activity is passed both as context and as the callback, and the task is registered
        // with addTaskForCallbackClearing before it runs.
        bidderAcceptedTask = new BidderAcceptedTask(this, this, bid);
        addTaskForCallbackClearing(bidderAcceptedTask);
        bidderAcceptedTask.execute();
    }

    @Override
    public void handleBidderAccepted(ErrorBundle errorBundle) {
        // A null errorBundle counts as success: the caller gets RESULT_OK and this screen closes.
        // Otherwise the message is shown and the profile stays open.
        if(errorBundle == null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
            DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
    }

    /**
     * The title and isCourierProfileShow change when the fragment is built, not when it is
     * committed, so call the two factories only right before committing their result.
     */
    private FragmentBidderList fragmentBidderListNewInstance(Pack pack){
        titleTv.setText(getString(R.string.list_of_bidders));
        isCourierProfileShow = false;
        FragmentBidderList fragmentBidderList = new FragmentBidderList();
        fragmentBidderList.addBidderListViewCallbacks(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("package", pack);
        fragmentBidderList.setArguments(bundle);
        return fragmentBidderList;
    }

    private FragmentCourierProfile fragmentCourierProfileNewInstance(Courier courier){
        titleTv.setText(getString(R.string.courier_profile));
        isCourierProfileShow = true;
        FragmentCourierProfile fragmentCourierProfile = new FragmentCourierProfile();
        fragmentCourierProfile.addBidderAccepted(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("courier", courier);
        fragmentCourierProfile.setArguments(bundle);
        return fragmentCourierProfile;
    }
}
