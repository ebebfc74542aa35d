/*
 * Holds the card details that Sender reads from its "payment_account" object: a payment method
 * token, a customer id, the instrument type, the card type and the last four digits. Every field
 * goes through optStringIfNotNull, and the constructor makes no getString call.
 */
package com.velvatro.dotodo.essentials.entity.payment;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The card the server keeps for a sender, as the card test answers it.
 */
public class PaymentAccount extends BaseEntity implements Serializable {
    public String paymentMethodToken;
    public String customerId;
    public String paymentInstrumentType;
    public String creditCardType;
    public String creditCardLast4;

    public PaymentAccount(JSONObject jsonObject) throws JSONException {
        this.paymentMethodToken = optStringIfNotNull(jsonObject, "payment_method_token");
        this.customerId = optStringIfNotNull(jsonObject, "customer_id");
        this.paymentInstrumentType = optStringIfNotNull(jsonObject, "payment_instrument_type");
        this.creditCardType = optStringIfNotNull(jsonObject, "credit_card_type");
        // Only the last four digits are kept; no field here holds a full card number.
        this.creditCardLast4 = optStringIfNotNull(jsonObject, "credit_card_last4");
    }
}
