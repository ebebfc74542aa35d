/*
 * Shows a terms checkbox with underlined links for the general terms and, in payment mode, for the
 * payment and bank terms, and reports link taps to optional callbacks. The layout is built in the
 * constructor with the payment and bank links hidden; setPaymentTermsMode reveals them, and
 * isAccepted reports the checkbox state.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;

public class TermsView extends LinearLayout implements View.OnClickListener{
    CheckBox checkBox;
    TextView termsTv, paymentTermsTv, bankTermsTv;
    TermsCallback termsCallback;
    PaymentTermsCallback paymentTermsCallback;

    /**
     * One listener receives both payment-related link taps and is registered through
     * addPaymentTermsCallback; a later registration replaces the earlier one.
     */
    public interface PaymentTermsCallback{
        void handlePaymentTermsClicked();
        void handleBankTermsClicked();
    }

    public void addPaymentTermsCallback(PaymentTermsCallback paymentTermsCallback){
        this.paymentTermsCallback = paymentTermsCallback;
    }

    public interface TermsCallback{
        void handleTermsClicked();
    }
    public void addTermsCallback(TermsCallback termsCallback){
        this.termsCallback = termsCallback;
    }
    public TermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reverses the GONE set in init; the links are already wired to this view's click listener, so
     * from now on their taps reach the payment callback.
     */
    public void setPaymentTermsMode(){
        paymentTermsTv.setVisibility(VISIBLE);
        bankTermsTv.setVisibility(VISIBLE);
    }

    private void init(){
        inflate(getContext(), R.layout.view_terms_check_box, this);
        checkBox = (CheckBox)findViewById(R.id.terms_checkbox);
        termsTv = (TextView)findViewById(R.id.terms_tv);
        termsTv.setOnClickListener(this);
        paymentTermsTv = (TextView)findViewById(R.id.payment_terms_tv);
        paymentTermsTv.setOnClickListener(this);
        paymentTermsTv.setVisibility(GONE);
        bankTermsTv = (TextView)findViewById(R.id.bank_terms_tv);
        bankTermsTv.setOnClickListener(this);
        bankTermsTv.setVisibility(GONE);
        // Each label is wrapped in an underline tag and rendered through Html.fromHtml so that it
        // looks like a link.
        termsTv.setText(Html.fromHtml("<u>" + getContext().getString(R.string.dotodo_terms) + "</u>"));
        paymentTermsTv.setText(Html.fromHtml("<u>" + getContext().getString(R.string.braintree_terms) + "</u>"));
        bankTermsTv.setText(Html.fromHtml("<u>" + getContext().getString(R.string.bank_terms) + "</u>"));
    }

    public boolean isAccepted(){
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Each link is matched to its own callback method; taps that arrive before a callback is
        // registered are ignored.
        if(v.equals(termsTv)){
            if(termsCallback != null){
                termsCallback.handleTermsClicked();
            }
        }
        else if(v.equals(paymentTermsTv)){
            if(paymentTermsCallback != null){
                paymentTermsCallback.handlePaymentTermsClicked();
            }
        }
        else if(v.equals(bankTermsTv)){
            if(paymentTermsCallback != null){
                paymentTermsCallback.handleBankTermsClicked();
            }
        }
    }
}
