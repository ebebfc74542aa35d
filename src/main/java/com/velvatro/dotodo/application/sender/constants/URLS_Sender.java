/*
 * Constant endpoint strings for sender registration, login, account changes, packages, bids,
 * payments and a push test, which callers read as static fields.
 */
package com.velvatro.dotodo.application.sender.constants;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;

/**
 * Server endpoints for the sender app. All of them except the terms page are built on
 * URLS_Essentials.API_URL, so the host and version are set in one place.
 */
public class URLS_Sender {
    /**
     * The paths have no leading slash, so each one is appended directly to whatever API_URL ends
     * with.
     */
    public static final String REGISTER_WITH_EMAIL_URL = URLS_Essentials.API_URL + "sender/register/email";
    public static final String REGISTER_WITH_FACEBOOK_URL = URLS_Essentials.API_URL + "sender/register/facebook";
    public static final String LOGIN_WITH_EMAIL_URL = URLS_Essentials.API_URL + "sender/login/email";
    public static final String LOGIN_WITH_FACEBOOK_URL = URLS_Essentials.API_URL + "sender/login/facebook";
    public static final String ACCOUNT_DELETE_URL = URLS_Essentials.API_URL + "sender/account/delete";
    public static final String ACCOUNT_UPDATE_URL = URLS_Essentials.API_URL + "sender/account/update";
    /**
     * Package endpoints sit under "package/" rather than "sender/", even though the sender app
     * calls them.
     */
    public static final String DELETE_PACKAGE_URL = URLS_Essentials.API_URL + "package/delete";
    /**
     * The payment paths sit under "braintree/": one for a test card and one for fetching a client
     * token.
     */
    public static final String TEST_CARD_URL = URLS_Essentials.API_URL + "braintree/test-card";
    public static final String GET_PAYMENT_CLIENT_TOKEN_URL = URLS_Essentials.API_URL + "braintree/get-client-token";
    public static final String SUBMIT_PACKAGE_URL = URLS_Essentials.API_URL + "package/submit";
    public static final String RECEIPT_URL = URLS_Essentials.API_URL + "package/sender-get-receipt";

    /**
     * These cover the package's bid flow: previous recipients, bidders for a package, accepting a
     * bid and starting delivery.
     */
    public static final String GET_PREV_RECIPIENTS = URLS_Essentials.API_URL + "package/get-previous-recipients";
    public static final String GET_BIDDERS_URL = URLS_Essentials.API_URL + "package/bidder/list-by-package";
    public static final String ACCEPT_BID_URL = URLS_Essentials.API_URL + "package/bid/accept";
    public static final String START_DELIVERY_URL = URLS_Essentials.API_URL + "package/start-delivery";
    public static final String GCM_TEST = URLS_Essentials.API_URL + "push/test/sender";

    /**
     * This is an absolute address, so changing API_URL does not affect it.
     */
    public static final String TERMS_FOR_SENDER = "https://parcel-service.example/content/s-terms-of-service";
}
