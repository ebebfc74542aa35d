/*
 * Opens the main screen as the seeded sender and taps every drawer entry in turn. Each tap must
 * close the drawer, set the toolbar title and put the matching fragment into the container. The
 * two arrays are parallel: titles[i] and screens[i] belong to the drawer's i-th entry, so both
 * must follow the menu's order.
 */
package com.velvatro.dotodo.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentAbout;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentCompleted;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentInProgress;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentOffers;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentPending;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentPickUp;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentSettings;
import com.velvatro.dotodo.application.sender.fragment.menu.FragmentSubmit;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void drawerEntriesOpenTheirScreensWithTheirTitles() throws Exception {
        logInSeededSender();
        MainSenderActivity activity = Robolectric.buildActivity(MainSenderActivity.class).setup().get();
        // Idling the main looper runs the tasks posted during setup, so the first screen is in
        // place before it is inspected.
        shadowOf(getMainLooper()).idle();

        int[] titles = {R.string.menu_submit, R.string.menu_offers, R.string.menu_pending, R.string.menu_pick_up,
                R.string.menu_in_progress, R.string.menu_completed, R.string.menu_settings, R.string.menu_about};
        Class<?>[] screens = {FragmentSubmit.class, FragmentOffers.class, FragmentPending.class, FragmentPickUp.class,
                FragmentInProgress.class, FragmentCompleted.class, FragmentSettings.class, FragmentAbout.class};
        TextView titleTv = activity.findViewById(R.id.titleFontView);
        // Without a push indicator the submit screen opens first.
        assertEquals(FragmentSubmit.class, activity.getFragmentManager().findFragmentById(R.id.container).getClass());

        View drawer = activity.findViewById(R.id.navigation_drawer);
        // The menu is taken as the drawer's first child, so a change to the drawer's layout
        // changes this lookup.
        ListView menuList = (ListView) ((ViewGroup) drawer).getChildAt(0);
        assertEquals(8, menuList.getCount());
        // Entries are walked from last to first. The submit screen is already shown, so starting
        // from the end makes every tap change the screen, and the last tap, on entry 0, moves back
        // from offers to submit.
        for (int i = titles.length - 1; i >= 0; i--) {
            // The toolbar's navigation button opens the drawer, a tap on an entry closes it.
            click(navigationButton(activity.findViewById(R.id.toolbar)));
            assertEquals(View.VISIBLE, drawer.getVisibility());
            // The row view, its position and an id equal to the position are passed, as an adapter
            // tap would pass them.
            menuList.performItemClick(menuList.getChildAt(i), i, i);
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, drawer.getVisibility());
            assertEquals(activity.getString(titles[i]), titleTv.getText().toString());
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }
}
