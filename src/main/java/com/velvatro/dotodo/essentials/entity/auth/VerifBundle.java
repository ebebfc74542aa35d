/*
 * Collects phone-verification request data and turns it into a URL query string. The app id,
 * access token and mobile number come from a Bundle; device, account, location and network details
 * come from the other arguments. The constructor fills the fields once, and toGetParams
 * URL-encodes them in a fixed key order. Both toGetParams and toString keep the access token out
 * of debug output.
 */
package com.velvatro.dotodo.essentials.entity.auth;

import android.accounts.Account;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

public class VerifBundle {

    /**
     * log() writes only while this flag is true.
     */
    static boolean  DEUBUG = false;

    private static void log(Object o){
        if (DEUBUG){
            Log.i("Cognalys-VerifBundle",o.toString());
        }
    }

    public String appId = "";
    public String accesToken = "";
    public String mobilNumber= "";
    public String imei = "";
    public String mcc  = "";
    public String mnc  = "";
    /**
     * Latitude and longitude stay "0.0" when no location is passed.
     */
    public String latitude = "0.0";
    public String longitude= "0.0";
    public String brand_name = "";
    public String os         = "";
    public String model_num  = "";
    public String gmail_id   = "";

    public VerifBundle(Bundle bundle, String imei, Account[] created ,Location location, String networkOperator){

        // Bundle.getString returns null for a missing key; encode() turns such nulls into empty
        // parameters.
        this.appId = bundle.getString("app_id");
        this.accesToken = bundle.getString("access_token");
        this.mobilNumber = bundle.getString("mobile");
        this.brand_name  = Build.BRAND;
        this.model_num   = Build.MODEL;
        this.os = Build.VERSION.RELEASE;

        this.imei = imei;

        // Each account overwrites the previous one, so the last account's name is kept. An empty
        // array leaves gmail_id empty, and the array must not be null.
        for (Account account : created) {
            this.gmail_id = account.name;
        }

        if (location != null) {
            this.latitude = "" + location.getLatitude();
            this.longitude = "" + location.getLongitude();
        }

        if (networkOperator !=  null)
            try {
                // The first three characters are the MCC and the rest are the MNC, so "310260"
                // gives 310 and 260. A string shorter than three characters throws here, and both
                // fields stay empty.
                this.mcc = networkOperator.substring(0, 3);
                this.mnc = networkOperator.substring(3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        log("Constructor : " + toString());
    }

    private String encode(String str){
        return str != null ? URLEncoder.encode(str) : "";
    }

    public String toGetParams(){

        // The string starts with '?', so it can be appended directly to a base URL; some keys
        // differ from field names, for example os is sent as os_version.
        String getParams =  "?app_id="       + encode(appId)
                            +"&access_token=" + encode(accesToken)
                            +"&mobile="      + encode(mobilNumber)
                            +"&imei="        + encode(imei)
                            +"&mcc="         + encode(mcc)
                            +"&mnc="         + encode(mnc)
                            +"&lat="         + encode(latitude)
                            +"&lon="         + encode(longitude)
                            +"&brand_name="  + encode(brand_name)
                            +"&os_version="  + encode(os)
                            +"&model_number="+ encode(model_num)
                            +"&gmail_id="    + encode(gmail_id);

        // the access token is masked before logging
        log("getParams: " + getParams.replace("&access_token=" + encode(accesToken), "&access_token=***"));
        return getParams;

    }

    @Override
    public String toString() {

        return "VerifBundle{"
                + "app_id=" + appId + '\n'
                + ", accesToken=" + (accesToken != null ? "***" : null) + '\n'
                + ", mobilNumber=" + mobilNumber + '\n'
                + ", imei=" + imei + '\n'
                + ", mcc=" + mcc + '\n'
                + ", mnc=" + mnc + '\n'
                + ", latitude=" + latitude + '\n'
                + ", longitude=" + longitude + '\n'
                + ", brand_name=" + brand_name + '\n'
                + ", os=" + os + '\n'
                + ", model_num=" + model_num + '\n'
                + ", gmail_id=" + gmail_id + '\n'
                + '}';

    }

}
