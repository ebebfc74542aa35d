/*
 * Gives every message dialog in the app the same shape through showDialog: a title from a string
 * resource, a message and one OK button. showErrorDialog takes its message text from the caller,
 * while the other methods fix both title and message to resource pairs.
 */
package com.velvatro.dotodo.essentials.dialog.comon;

import android.app.AlertDialog;
import android.content.Context;

import com.velvatro.dotodo.essentials.R;

/**
 * The app's plain message dialogs, each with a single OK button.
 */
public class DialogHelper {

    /**
     * The OK button gets a null listener, so tapping it only closes the dialog.
     */
    private static void showDialog(Context ctx, int titleRes, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(titleRes))
                .setMessage(message)
                .setPositiveButton(R.string.Ok, null)
                .show();
    }

    public static void showErrorDialog(Context ctx, String message) {
        // Callers pass server and exception messages straight through here under the generic Error
        // title.
        showDialog(ctx, R.string.Error, message);
    }

    public static void showPaymentSuccessDialog(Context ctx) {
        showDialog(ctx, R.string.payment_successful, ctx.getString(R.string.payment_successful_desc));
    }

    public static void showRatingSuccessfullDialog(Context ctx) {
        showDialog(ctx, R.string.rating_sent, ctx.getString(R.string.rating_sent_desc));
    }

    public static void showReceiptMailedDialog(Context ctx) {
        showDialog(ctx, R.string.receipt_sent, ctx.getString(R.string.receipt_sent_desc));
    }

    public static void showNoBidsDialog(Context ctx) {
        showDialog(ctx, R.string.no_bids_yet, ctx.getString(R.string.no_bids_yet_desc));
    }

    public static void showBidderAcceptedDialog(Context ctx) {
        showDialog(ctx, R.string.bidder_accepted, ctx.getString(R.string.bidder_accepted_desc));
    }
}
