/*
 * Drives the Completed screen of the sender app against the stub server: rating a delivered
 * package, mailing its receipt, and a rating refused first by the form and then by the server.
 * deliveredPackage walks a new package through the accepted bid, confirmation, start of delivery
 * and delivery. openRating clicks the first row and builds the RateActivity from the intent the
 * main screen started. returnResult must come after it, because it feeds that activity's result
 * back through the shared rateRequest field.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.essentials.activity.rate.RateActivity;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.velvatro.dotodo.app.OffersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompletedTest extends AppTestBase {

    @Test
    public void ratingFourStarsIsStoredForThePackageAndTheCourier() throws Exception {
        logInSeededSender();
        String id = deliveredPackage("Desk lamp");
        MainSenderActivity main = openCompleted();
        ListView list = waitForRow(main);
        // The row's text is also the failure message, so a wrong row shows what it held.
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("Desk lamp"));

        RateActivity rate = openRating(main, list);
        assertTrue(texts(rate.findViewById(R.id.package_view_rating)).contains("Rita Moss"));
        RatingBar stars = rate.findViewById(R.id.ratingBar);
        // A package that was never rated opens with zero stars.
        assertEquals(0f, stars.getRating(), 0);
        stars.setRating(4);
        click(rate.findViewById(R.id.send_rating_btn));
        returnResult(main, rate);

        waitForDialog("Thank you for rating the delivery.");
        assertEquals(4, server.pack(id).getInt("your_rating"));
        JSONObject rating = server.courier("11").getJSONObject("rating");
        // The seeded courier "11" starts with 10 ratings, so this one makes 11.
        assertEquals(11, rating.getInt("count"));
        // The expected average adds the new 4 to a seeded total of 45 over 10 ratings: (45 + 4) /
        // 11 is about 4.4545.
        assertEquals((45 + 4) / 11.0, rating.getDouble("average_rating"), 1e-9);
        // The reloaded list hands the stored rating to the next rating screen.
        ListView reloaded = waitForRow(main);
        // The row count is already 1 before the reload answers, so the test waits for the stored
        // rating to show up in the adapter's item.
        waitFor("the reload", () -> ((Pack) reloaded.getAdapter().getItem(0)).yourRating == 4);
        // A second rating screen opened from the reloaded row starts at the stored four stars.
        assertEquals(4f, ((RatingBar) openRating(main, reloaded).findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void getReceiptMailsItToTheSender() throws Exception {
        logInSeededSender();
        String id = deliveredPackage("Desk lamp");
        ListView list = waitForRow(openCompleted());
        TextView link = list.getChildAt(0).findViewById(R.id.view_base_entity_interact_tv);
        // A delivered row's interaction link reads "Get receipt".
        assertEquals("Get receipt", link.getText().toString());

        click(link);
        waitForDialog("The receipt was emailed to you.");
        List<JSONObject> outbox = server.outbox();
        assertEquals(1, outbox.size());
        assertEquals("receipt", outbox.get(0).getString("type"));
        assertEquals(EMAIL, outbox.get(0).getString("to"));
        // The $30 comes from the bid that deliveredPackage has accepted.
        assertTrue(outbox.get(0).getString("message").startsWith("Receipt for package " + id + ": $30"));
    }

    @Test
    public void ratingIsRefusedWithoutStarsAndByTheServer() throws Exception {
        logInSeededSender();
        String id = deliveredPackage("Desk lamp");
        MainSenderActivity main = openCompleted();
        ListView list = waitForRow(main);
        RateActivity rate = openRating(main, list);
        // Sending with no stars shows a prompt and leaves the rating screen open.
        click(rate.findViewById(R.id.send_rating_btn));
        waitForDialog("Please choose a rating first.");
        assertFalse(rate.isFinishing());

        // The session ran out meanwhile: the server refuses and no thanks are shown.
        TokenCacher.saveToken(app, new Token(new JSONObject().put("token", "expired")));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        // With the expired token the screen still finishes with RESULT_OK, as returnResult
        // asserts, and the refusal shows up on the main screen.
        click(rate.findViewById(R.id.send_rating_btn));
        returnResult(main, rate);
        waitForDialog("Please log in again.");
        // Neither the package nor the courier's rating changed: the count stays at the seeded 10.
        assertEquals(0, server.pack(id).getInt("your_rating"));
        assertEquals(10, server.courier("11").getJSONObject("rating").getInt("count"));
    }

    /**
     * Set by openRating and read by returnResult, so each result is returned with the request that
     * opened its screen.
     */
    private Intent rateRequest;

    private RateActivity openRating(MainSenderActivity main, ListView list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivityForResult takes the request off Robolectric's queue, so a later
        // openRating reads its own new request.
        rateRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RateActivity.class, rateRequest).setup().get();
    }

    private void returnResult(MainSenderActivity main, RateActivity rate) {
        assertTrue(rate.isFinishing());
        ShadowActivity shadow = shadowOf(rate);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not pass results between these activities by itself, so the test hands
        // the rating screen's result to the main screen.
        shadowOf(main).receiveResult(rateRequest, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A package of the seeded sender that Bob delivered for a bid of $30. */
    private String deliveredPackage(String description) throws Exception {
        String id = addPackage(description);
        // placeBid returns the id of courier "11"'s $30 bid, and the sender accepts it over the
        // wire.
        post("package/bid/accept", "bid_id", server.placeBid(id, "11", "30"));
        // The courier's confirmation and delivery are applied on the server directly, between the
        // sender's own calls.
        server.confirm(id);
        post("package/start-delivery", "package_id", id);
        server.deliver(id);
        return id;
    }

    private static MainSenderActivity openCompleted() {
        MainSenderActivity main = openMain("completed");
        assertEquals("Completed", ((TextView) main.findViewById(R.id.titleFontView)).getText().toString());
        return main;
    }

    private static ListView waitForRow(MainSenderActivity main) {
        ListView list = firstList(main);
        // Each test starts from a reset server, so the one delivered package gives exactly one
        // row.
        waitFor("the delivered package", () -> list.getChildCount() == 1);
        return list;
    }
}
