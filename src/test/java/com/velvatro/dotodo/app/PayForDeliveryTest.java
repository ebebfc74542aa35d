/*
 * Checks paying a courier for a delivery. The flow runs from a package under Pick up, through the
 * payment screen and its confirmation, to the package password shown on the main screen and a
 * single charge on the server. A second test has the first charge refused, then pays after the
 * account update, and shows a further tap refused without a second charge. Both tests start from
 * confirmedPackage.
 */
package com.velvatro.dotodo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.velvatro.dotodo.AppTestBase;
import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.activity.common.MainSenderActivity;
import com.velvatro.dotodo.application.sender.activity.common.PayForDeliveryActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.view.listitem.EntityView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayForDeliveryTest extends AppTestBase {

    @Test
    public void payingStartsTheDeliveryAndShowsThePackagePassword() throws Exception {
        logInSeededSender();
        String id = confirmedPackage("Books");
        String password = server.pack(id).getString("password");

        MainSenderActivity main = openMain("pick_up");
        ListView list = firstList(main);
        waitFor("the package under Pick up", () -> list.getCount() == 1);
        // The row view is built straight from the adapter with no recycled view, so the title is
        // read even if the list has not laid out its rows.
        assertEquals("Books", ((EntityView) list.getAdapter().getView(0, null, list)).titleTv.getText().toString());

        // No row view is passed, only position 0.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PayForDeliveryActivity.class.getName(), started.intent.getComponent().getClassName());
        PayForDeliveryActivity pay = Robolectric.buildActivity(PayForDeliveryActivity.class, started.intent).setup().get();
        Button payBtn = pay.findViewById(R.id.pay_for_delivery_btn);
        click(payBtn);
        // The confirmation names the amount and the courier of the accepted bid.
        waitForDialog("You will pay $ 12 to Bob Ray for this delivery.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog(pay.getString(R.string.payment_successful_desc));
        assertEquals(pay.getString(R.string.payment_verified), payBtn.getText().toString());

        pay.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The payment screen's OK result is handed to the main screen with no data intent, and the
        // main screen then shows the package password from the server.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitForDialog(main.getString(R.string.package_pass_desc) + " " + password);
        waitFor("the paid package to leave Pick up", () -> list.getCount() == 0);

        JSONObject pack = server.pack(id);
        assertEquals("deliver_in_progress", pack.getString("status"));
        List<JSONObject> charges = server.charges();
        assertEquals(1, charges.size());
        assertEquals(id, charges.get(0).getString("package_id"));
        assertEquals("12", charges.get(0).getString("amount"));
    }

    @Test
    public void aRefusedPaymentShowsItsMessageAndAPaidOneCannotBePaidAgain() throws Exception {
        logInSeededSender();
        String id = confirmedPackage("Lamp");
        // This account update makes the charge below fail. The server's message is shown after the
        // failure text, and the package keeps its status.
        post("sender/account/update", "payment_method_token", "");
        PayForDeliveryActivity pay = Robolectric.buildActivity(PayForDeliveryActivity.class,
                new Intent(app, PayForDeliveryActivity.class).putExtra("package", new Pack(server.pack(id)))).setup().get();
        Button payBtn = pay.findViewById(R.id.pay_for_delivery_btn);

        click(payBtn);
        waitForDialog("You will pay $ 12").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog(pay.getString(R.string.payment_failed) + "\nPlease add a payment method first.");
        assertEquals(pay.getString(R.string.pay_for_delivery), payBtn.getText().toString());
        assertEquals("waiting_for_courier_to_pick_up", server.pack(id).getString("status"));

        // Once a card is on file again the same button pays, and a further tap is refused.
        post("sender/account/update", "payment_method_token", "pm_ann_visa");
        click(payBtn);
        waitForDialog("You will pay $ 12").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog(pay.getString(R.string.payment_successful_desc));
        click(payBtn);
        waitForDialog(pay.getString(R.string.you_have_already_paid_for_this_delivery));
        // The refused third tap adds no charge, so the server holds exactly one.
        assertEquals(1, server.charges().size());
    }

    /** A package of the seeded sender with Bob's $12 bid accepted and confirmed by him. */
    private String confirmedPackage(String description) throws Exception {
        String id = addPackage(description);
        // placeBid returns the bid's id, which the accept request sends as bid_id.
        post("package/bid/accept", "bid_id", server.placeBid(id, "11", "12"));
        server.confirm(id);
        return id;
    }
}
