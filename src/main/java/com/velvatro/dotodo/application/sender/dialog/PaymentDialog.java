/*
 * Shows a confirmation alert for paying a package's winning bid to its courier. Pressing the
 * positive button hands the same Pack to the registered callback. The constructor only stores the
 * context and the package, and nothing is built until show() runs.
 */
package com.velvatro.dotodo.application.sender.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;

public class PaymentDialog {

    public static interface PaymentDeliveredCallback {
        void handlePaymentDelivered(Pack pack);
    }

    Pack pack;
    Context ctx;
    PaymentDeliveredCallback paymentDeliveredCallback;

    /**
     * This replaces any earlier callback; null is allowed because the click handler checks for it.
     */
    public void addPaymentDeliveredCallback(PaymentDeliveredCallback paymentDeliveredCallback) {
        this.paymentDeliveredCallback = paymentDeliveredCallback;
    }

    public PaymentDialog(Context ctx, Pack pack) {
        this.ctx = ctx;
        this.pack = pack;
    }

    public void show() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (paymentDeliveredCallback != null)
                    paymentDeliveredCallback.handlePaymentDelivered(pack);
            }
        };

        // For example, an amount of "25" and courier Ana Lee give part1 + "$ 25 " + part2 + " Ana
        // Lee " + part3.
        String msg =
                ctx.getString(R.string.you_will_pay_part1)
                        + "$ "
                        + pack.winnerBid.amount + " "
                        + ctx.getString(R.string.you_will_pay_part2) + " "
                        + pack.courier.firstName + " "
                        + pack.courier.lastName + " "
                        + ctx.getString(R.string.you_will_pay_part3);

        // Only a positive button is set, so closing the alert any other way never reaches the
        // callback.
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.confirm_payment))
                .setMessage(msg)
                .setPositiveButton(R.string.continue_str, dialogClickListener)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }
}
