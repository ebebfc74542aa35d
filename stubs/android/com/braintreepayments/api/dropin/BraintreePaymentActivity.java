// Stand-in for Braintree's card form (a billing service): answers at once unpaid (cancelled), unless a test's own call to answerWithNonce sets the nonce it returns.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BraintreePaymentActivity extends Activity {

    public static final String EXTRA_CLIENT_TOKEN = "client_token";
    public static final String EXTRA_PAYMENT_METHOD_NONCE = "payment_method_nonce";

    private static String nonce;

    // For tests: the next card form answers with this nonce, once.
    public static void answerWithNonce(String nonce) {
        BraintreePaymentActivity.nonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_NONCE, nonce));
            nonce = null;
        }
        finish();
    }
}
