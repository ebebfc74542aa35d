/*
 * Builds the ordered list of navigation menu entries, each pairing a fragment with its title
 * string and icon drawable. The five order-status screens are created through private factory
 * helpers that put a string array of tab titles into the fragment's arguments, while the submit,
 * settings and about screens are created bare. Every call makes new fragment instances and reads
 * resources through the given Context, so the caller gets a fresh list each time.
 */
package com.velvatro.dotodo.application.sender.navigation;

import android.content.Context;
import android.os.Bundle;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentAbout;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentCompleted;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentInProgress;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentOffers;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentPending;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentPickUp;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentSettings;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentSubmit;
import com.velvatro.dotodo.essentials.entity.menu.MenuPair;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Menus {

    /**
     * Each of these helpers follows one pattern: a new fragment, a Bundle holding a resource
     * string array under the key "tab_titles", then setArguments before returning, so the fragment
     * can read its tab labels from its arguments. They differ only in fragment class and array
     * resource.
     */
    private static BaseFragment fragmentPendingNewInstance(Context ctx) {
        FragmentPending fragmentPending = new FragmentPending();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.waiting_for_courier_tabs));
        fragmentPending.setArguments(bundle);
        return fragmentPending;
    }

    private static BaseFragment fragmentOffersNewInstance(Context ctx) {
        FragmentOffers fragmentOffers = new FragmentOffers();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.offers_tabs));
        fragmentOffers.setArguments(bundle);
        return fragmentOffers;
    }

    private static BaseFragment fragmentInProgressNewInstance(Context ctx) {
        FragmentInProgress fragmentInProgress = new FragmentInProgress();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.in_progress_tabs));
        fragmentInProgress.setArguments(bundle);
        return fragmentInProgress;
    }

    private static BaseFragment fragmentPickUpNewInstance(Context ctx) {
        FragmentPickUp fragmentWaitingForCourierPickUp = new FragmentPickUp();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.pick_up_tabs));
        fragmentWaitingForCourierPickUp.setArguments(bundle);
        return fragmentWaitingForCourierPickUp;
    }

    private static BaseFragment fragmentCompletedNewInstance(Context ctx) {
        FragmentCompleted fragmentCompleted = new FragmentCompleted();
        Bundle bundle = new Bundle();
        bundle.putStringArray("tab_titles", ctx.getResources().getStringArray(R.array.completed_tabs));
        fragmentCompleted.setArguments(bundle);
        return fragmentCompleted;
    }


    /**
     * Returns eight entries in a fixed order. The first six positions are Submit 0, Offers 1,
     * Pending 2, Pick up 3, In progress 4 and Completed 5, the same numbers PushNavigator returns,
     * so inserting or reordering entries here needs a matching change there.
     */
    public static List<MenuPair> getAllApplicationMenu(Context ctx) {

        List<MenuPair> menuPairsList = new ArrayList<>();


        // FragmentSubmit is created with no arguments Bundle, unlike the tabbed status screens.
        menuPairsList.add(new MenuPair(new FragmentSubmit(),
                ctx.getString(R.string.menu_submit),
                R.drawable.menu_submit));




        menuPairsList.add(new MenuPair(fragmentOffersNewInstance(ctx),
                ctx.getString(R.string.menu_offers),
                R.drawable.menu_offers));

        menuPairsList.add(new MenuPair(fragmentPendingNewInstance(ctx),
                ctx.getString(R.string.menu_pending),
                R.drawable.menu_pending));





        menuPairsList.add(new MenuPair(fragmentPickUpNewInstance(ctx),
                ctx.getString(R.string.menu_pick_up),
                R.drawable.menu_pick_up));

        menuPairsList.add(new MenuPair(fragmentInProgressNewInstance(ctx),
                ctx.getString(R.string.menu_in_progress),
                R.drawable.menu_in_progress));

        menuPairsList.add(new MenuPair(fragmentCompletedNewInstance(ctx),
                ctx.getString(R.string.menu_completed),
                R.drawable.menu_completed));

        // Settings and About sit at positions 6 and 7, beyond any index PushNavigator returns, and
        // like Submit they get no arguments.
        menuPairsList.add(new MenuPair(new FragmentSettings(),
                ctx.getString(R.string.menu_settings),
                R.drawable.menu_settings));

        menuPairsList.add(new MenuPair(new FragmentAbout(),
                ctx.getString(R.string.menu_about),
                R.drawable.menu_about));



        // The list is a new mutable ArrayList that belongs to the caller.
        return menuPairsList;
    }
}
