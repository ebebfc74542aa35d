package com.velvatro.dotodo.application.sender.constants;

/**
 * Server endpoints for the sender app. All of them except the terms page share one host and the
 * api/v1.0 prefix, so a change of host or version means editing each line.
 */
public class URLS_Sender {
    public static final String REGISTER_WITH_EMAIL_URL = "https://admin.parcel-service.example/api/v1.0/sender/register/email";
    public static final String REGISTER_WITH_FACEBOOK_URL = "https://admin.parcel-service.example/api/v1.0/sender/register/facebook";
    public static final String LOGIN_WITH_EMAIL_URL = "https://admin.parcel-service.example/api/v1.0/sender/login/email";
    public static final String LOGIN_WITH_FACEBOOK_URL = "https://admin.parcel-service.example/api/v1.0/sender/login/facebook";
    public static final String ACCOUNT_DELETE_URL = "https://admin.parcel-service.example/api/v1.0/sender/account/delete";
    public static final String ACCOUNT_UPDATE_URL = "https://admin.parcel-service.example/api/v1.0/sender/account/update";
    public static final String DELETE_PACKAGE_URL = "https://admin.parcel-service.example/api/v1.0/package/delete";
    public static final String TEST_CARD_URL = "https://admin.parcel-service.example/api/v1.0/braintree/test-card";
    public static final String GET_PAYMENT_CLIENT_TOKEN_URL = "https://admin.parcel-service.example/api/v1.0/braintree/get-client-token";
    public static final String SUBMIT_PACKAGE_URL = "https://admin.parcel-service.example/api/v1.0/package/submit";
    public static final String RECEIPT_URL = "https://admin.parcel-service.example/api/v1.0/package/sender-get-receipt";

    /**
     * Returns the recipients the sender has used before.
     */
    public static final String GET_PREV_RECIPIENTS = "https://admin.parcel-service.example/api/v1.0/package/get-previous-recipients";
    public static final String GET_BIDDERS_URL = "https://admin.parcel-service.example/api/v1.0/package/bidder/list-by-package";
    public static final String ACCEPT_BID_URL = "https://admin.parcel-service.example/api/v1.0/package/bid/accept";
    public static final String START_DELIVERY_URL = "https://admin.parcel-service.example/api/v1.0/package/start-delivery";
    /**
     * Asks the server to send a test push message to the sender.
     */
    public static final String GCM_TEST = "https://admin.parcel-service.example/api/v1.0/push/test/sender";

    /**
     * Web page with the sender's terms of service; it has no api prefix.
     */
    public static final String TERMS_FOR_SENDER = "https://parcel-service.example/content/s-terms-of-service";
}
