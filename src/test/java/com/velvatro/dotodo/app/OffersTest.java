/*
 * Covers the offers list of the sender's packages. It checks rows with their best bid, opening a
 * package's bidders for a result, viewing and accepting a courier, deleting a package, pull to
 * refresh, a refused accept on a deleted package, and recreating the bidders screen. The server
 * object seeds packages and bids and is read back for status and courier. Robolectric records
 * started activities without launching them, so each test builds the bidders screen from the
 * recorded intent and hands its result back with receiveResult.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.BidderSelectionActivity;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffersTest extends AppTestBase {

    @Test
    public void acceptingTheBestBidMovesThePackageToPending() throws Exception {
        logInSeededSender();
        String id = addPackage("Desk lamp");
        // There are two bids, of 30 and 25. The row shows the lower one, 25, as the best offer,
        // while the bidders list shows the 30 bid first.
        server.placeBid(id, "11", "30");
        server.placeBid(id, "12", "25");
        MainSenderActivity main = openOffers();
        ListView offers = waitForRows(main, 1);
        assertEquals("Desk lamp From: 350 5th Ave, New York, NY 10118 Distance: 3.2 miles | Best offer $ 25 Delete",
                texts(offers.getChildAt(0)));

        offers.performItemClick(offers.getChildAt(0), 0, 0);
        // The tap only records the start for result, so the bidders screen is built from that same
        // intent and its extras reach it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BidderSelectionActivity bidders = Robolectric.buildActivity(BidderSelectionActivity.class, request).setup().get();
        ListView list = waitForRows(bidders, 2);
        assertEquals("Bidders", ((TextView) bidders.findViewById(R.id.titleFontView)).getText().toString());
        assertEquals("Bob Ray car 4.5/5 (10) 30", texts(list.getChildAt(0)));
        assertEquals("Cara Diaz bike 4.75/5 (4) 25", texts(list.getChildAt(1)));

        // A courier's profile, and back to the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        // The profile's texts are read from the root view of its accept button, wherever in the
        // hierarchy the profile is placed.
        View profile = bidders.findViewById(R.id.courier_accept_btn).getRootView();
        assertTrue(texts(profile), texts(profile).contains("Courier profile Cara Diaz Bike - Deliveries: 12"));
        assertTrue(texts(profile), texts(profile).contains("Bid 25"));
        bidders.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back from the profile returns to the list instead of finishing the bidders screen.
        assertFalse(bidders.isFinishing());
        list = waitForRows(bidders, 2);

        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(getMainLooper()).idle();
        click(bidders.findViewById(R.id.courier_accept_btn));
        waitFor("the bidders screen to close", bidders::isFinishing);
        ShadowActivity bidderShadow = shadowOf(bidders);
        assertEquals(Activity.RESULT_OK, bidderShadow.getResultCode());

        // The bidders screen's result code and data are delivered to the main screen, which then
        // shows a confirmation and drops the package from its list.
        shadowOf(main).receiveResult(request, bidderShadow.getResultCode(), bidderShadow.getResultIntent());
        waitForDialog("accepted the bid");
        waitForRows(main, 0);
        assertEquals("waiting_for_courier_confirmation", server.pack(id).getString("status"));
        assertEquals("Cara", server.pack(id).getJSONObject("courier").getString("first_name"));
    }

    @Test
    public void deleteLinkRemovesThePackageAfterConfirming() throws Exception {
        logInSeededSender();
        addPackage("Old chair");
        String keep = addPackage("Desk lamp");
        MainSenderActivity main = openOffers();
        ListView offers = waitForRows(main, 2);

        // Each row has a link view that deletes its package. Here the first row's link is used,
        // and the other package must remain on the server.
        click(offers.getChildAt(0).findViewById(R.id.view_base_entity_interact_tv));
        AlertDialog confirm = waitForDialog("Do you really want to delete this package?");
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        offers = waitForRows(main, 1);
        assertTrue(texts(offers.getChildAt(0)).contains("Desk lamp"));
        assertEquals(1, server.packages().length());
        assertEquals(keep, server.packages().getJSONObject(0).getString("id"));
    }

    @Test
    public void noBidsMessageThenPullToRefreshAndAServerRefusal() throws Exception {
        logInSeededSender();
        String id = addPackage("Desk lamp");
        MainSenderActivity main = openOffers();
        ListView offers = waitForRows(main, 1);
        assertTrue(texts(offers.getChildAt(0)), texts(offers.getChildAt(0)).contains("No bids yet"));
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        click(waitForDialog("No courier has bid on this package yet.").getButton(AlertDialog.BUTTON_POSITIVE));
        // With no bids, the tap shows a message instead of starting the bidders screen.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        // A courier bids meanwhile; a pull on the list shows it.
        server.placeBid(id, "13", "40");
        // pullDown dispatches to the list's parent, and the row's text is then polled until the
        // refreshed best offer shows.
        pullDown((View) offers.getParent());
        waitFor("the best offer after the pull", () -> texts(offers.getChildAt(0)).contains("Best offer $ 40"));

        // The package is deleted while its bidders are open: accepting is refused and the screen stays.
        offers.performItemClick(offers.getChildAt(0), 0, 0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BidderSelectionActivity bidders = Robolectric.buildActivity(BidderSelectionActivity.class, request).setup().get();
        ListView list = waitForRows(bidders, 1);
        // The package is deleted through the main screen's row while the bidders screen built from
        // it is still open.
        click(offers.getChildAt(0).findViewById(R.id.view_base_entity_interact_tv));
        click(waitForDialog("Do you really want to delete this package?").getButton(AlertDialog.BUTTON_POSITIVE));
        waitForRows(main, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();
        click(bidders.findViewById(R.id.courier_accept_btn));
        waitForDialog("Bid not found.");
        assertFalse(bidders.isFinishing());
    }

    @Test
    public void aRecreatedBiddersScreenShowsOneWorkingList() throws Exception {
        logInSeededSender();
        String id = addPackage("Desk lamp");
        server.placeBid(id, "11", "30");
        ActivityController<BidderSelectionActivity> controller = Robolectric.buildActivity(BidderSelectionActivity.class,
                new Intent(app, BidderSelectionActivity.class).putExtra("package", new Pack(server.pack(id)))).setup();
        waitForRows(controller.get(), 1);
        // Turned, the screen shows one list again, and a tap on its bidder still opens the profile.
        BidderSelectionActivity bidders = controller.recreate().get();
        ListView list = waitForRows(bidders, 1);
        assertEquals(1, ((ViewGroup) bidders.findViewById(R.id.container)).getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("Courier profile", ((TextView) bidders.findViewById(R.id.titleFontView)).getText().toString());
    }

    private static MainSenderActivity openOffers() {
        MainSenderActivity main = openMain("offer");
        assertEquals("Offers", ((TextView) main.findViewById(R.id.titleFontView)).getText().toString());
        return main;
    }

    /** Waits until the first list of the activity's screen shows that many rows, and returns it. */
    private static ListView waitForRows(Activity activity, int rows) {
        ListView[] list = new ListView[1];
        waitFor(rows + " rows", () -> {
            // The list is looked up again on each poll, since the screen can replace it.
            list[0] = firstList(activity.findViewById(R.id.container));
            // Both the adapter count and the laid-out child count must equal rows, so getChildAt
            // on each row index returns a view. A wait for zero rows passes once the list is
            // empty.
            return list[0] != null && list[0].getAdapter() != null && list[0].getCount() == rows
                    && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    /**
     * Searches the view tree depth first and returns the first ListView reached, or null when
     * there is none or the view is null.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of a view tree, joined by spaces. */
    static String texts(View view) {
        // Views that are not VISIBLE give an empty string and are skipped, so hidden parts of a
        // row do not appear. Buttons are TextViews and give their label.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // A space goes only between non-empty parts, so a title of Desk lamp and a
                    // Delete link give Desk lamp Delete.
                    out.append(out.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return out.toString();
    }

    /** A finger drag from the top of the view 200dp downwards. */
    static void pullDown(View view) {
        float x = view.getWidth() / 2f;
        // 200 dp is converted to pixels with the screen density, so at density 1.5 this is 300 px.
        float distance = 200 * view.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Touch points run down the centre line. At density 1 the y values are 2, 102, 202 and
        // 202, and each event comes 50 ms after the last.
        float[] ys = {2, 2 + distance / 2, 2 + distance, 2 + distance};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling the looper runs whatever the gesture posted before the caller starts polling.
        shadowOf(getMainLooper()).idle();
    }
}
