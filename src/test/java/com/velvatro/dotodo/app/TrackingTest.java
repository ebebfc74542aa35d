/*
 * Robolectric tests of the sender app's in-progress and pending screens, run through the helpers
 * and server object of AppTestBase. Each test logs in, makes a package with an accepted bid, opens
 * the main screen on one tab and waits for its list to show one row. It checks that row's text,
 * taps it through openTapped, then checks the screen that opens, its map markers and its labels.
 * The default time zone is saved per test and put back afterwards, because the pending test
 * changes it.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.InProgressActivity;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.common.PendingActivity;
import com.velvatro.dotodo.essentials.view.listitem.EntityView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackingTest extends AppTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // TimeZone.setDefault is JVM-wide, so without this the New York zone would carry into
        // later tests and shift every time they format.
        TimeZone.setDefault(zone);
    }

    @Test
    public void inProgressShowsTheCourierOnTheMapOnceHeReportsAPosition() throws Exception {
        logInSeededSender();
        String id = acceptedPackage("Books");
        server.confirm(id);
        post("package/start-delivery", "package_id", id);

        MainSenderActivity main = openMain("active");
        ListView list = firstList(main);
        waitFor("the package under In progress", () -> list.getCount() == 1);
        // Building the row for position 0 straight from the adapter lets its text be read without
        // the list having laid out any children.
        EntityView row = (EntityView) list.getAdapter().getView(0, null, list);
        assertEquals("Delivery password: " + server.pack(id).getString("password"), row.secondaryTv.getText().toString());
        Activity tracking = openTapped(main, list, InProgressActivity.class);
        GoogleMap map = map(tracking);

        TextView noLocationTv = tracking.findViewById(R.id.courier_not_sent_loc_label_tv);
        waitFor("the no-location label", () -> noLocationTv.getVisibility() == View.VISIBLE);
        assertEquals(tracking.getString(R.string.got_no_loc_from_courier), noLocationTv.getText().toString());
        assertEquals(2, map.getMarkers().size());

        // The next fetch, five seconds on, draws the reported position.
        server.reportCourierLocation(id, 40.7306, -73.9866);
        // With Robolectric's paused main looper, idleFor moves the fake clock forward and runs
        // what was posted with a delay inside that span, so no real five seconds pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the courier's marker", () -> map.getMarkers().size() == 3);
        // The courier's marker is expected first in getMarkers() even though it appeared after the
        // other two.
        Marker courier = map.getMarkers().get(0);
        assertEquals(new LatLng(40.7306, -73.9866), courier.getPosition());
        assertEquals("Courier's location", courier.getTitle());
        assertEquals("Bob Ray", courier.getSnippet());
        assertEquals(View.GONE, noLocationTv.getVisibility());
    }

    @Test
    public void thePendingScreenShowsThePackageWithTimesInTheDevicesZone() throws Exception {
        logInSeededSender();
        acceptedPackage("Books");
        // The server answers 2026-12-11 14:40 and 2026-12-12 18:26 in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));

        // The zone is set before any screen opens so every time they format uses it; New York is
        // five hours behind UTC on those days, so 14:40 shows as 09:40 AM and 18:26 as 01:26 PM.
        MainSenderActivity main = openMain("pending");
        ListView list = firstList(main);
        waitFor("the package under Pending", () -> list.getCount() == 1);
        EntityView row = (EntityView) list.getAdapter().getView(0, null, list);
        assertEquals("Pick-up date: 12/11/2026 09:40 AM", row.secondaryTv.getText().toString());
        Activity pending = openTapped(main, list, PendingActivity.class);

        // Each pair holds the expected text and a view id's resource name; getIdentifier resolves
        // the name at run time, and the name is also the assertion message, so a failure says
        // which view was wrong.
        String[][] fields = {{"Rita Moss", "recipent_name_tv_package_view_form"},
                {"Bid $12", "bid_won_tv_package_view_f"},
                {"12/11/2026 09:40 AM", "pick_up_date_tv_package_view_form"},
                {"12/12/2026 01:26 PM", "deliver_by_date_tv_package_view_form"},
                {"350 5th Ave, New York", "from_tv_package_view_form"},
                {"11 Wall St, New York", "to_tv_package_view_form"},
                {"Books", "description_tv_package_view_form"},
                {"2 lbs", "weight_value_tv_package"},
                {"Call: +15550100011", "contact_btn_package_view"}};
        for (String[] field : fields) {
            int viewId = pending.getResources().getIdentifier(field[1], "id", pending.getPackageName());
            assertEquals(field[1], field[0], ((TextView) pending.findViewById(viewId)).getText().toString());
        }
        assertEquals(2, map(pending).getMarkers().size());
        click(pending.findViewById(R.id.contact_btn_package_view));
        // Robolectric records the started intent instead of launching it, so the call's action and
        // tel: data can be checked without dialling.
        Intent call = shadowOf(pending).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100011", call.getDataString());
        assertEquals(View.GONE, pending.findViewById(R.id.courier_not_sent_loc_label_tv).getVisibility());
    }

    /**
     * Checks that tapping row 0 started an intent for the expected screen, then builds that screen
     * from the same intent so it gets whatever the main screen put in it; setup() runs create,
     * start and resume, and idling the looper runs what those posted.
     */
    private static Activity openTapped(Activity main, ListView list, Class<? extends Activity> screen) {
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The one-element array lets the lambda store the map, since a lambda can't assign a local; if
     * the callback hasn't run once the looper is idle, this returns null.
     */
    private static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map_for_package_view)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /** A package of the seeded sender with Bob's $12 bid accepted. */
    private String acceptedPackage(String description) throws Exception {
        // placeBid needs the id of an existing package, and the bid id it returns is what the
        // accept call takes.
        String id = addPackage(description);
        post("package/bid/accept", "bid_id", server.placeBid(id, "11", "12"));
        return id;
    }
}
