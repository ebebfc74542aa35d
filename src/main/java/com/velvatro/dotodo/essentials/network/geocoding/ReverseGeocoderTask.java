/*
 * Turns a LatLng into a street address by calling a reverse-geocoding web endpoint on a background
 * thread, and hands an AddressBundle or an error to a LocationAddressCallback. The constructor
 * fixes the URL, and onPreExecute shows the optional dialog and builds the client and the request.
 * doInBackground fetches and parses the response. The ErrorBundle it returns decides in
 * onPostExecute whether the listener gets the address or the error. The parser accepts a result
 * only when all six address parts are present.
 */
package com.velvatro.dotodo.essentials.network.geocoding;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velvatro.dotodo.essentials.constants.URLS_Essentials;
import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocoderTask extends AsyncTask<String, Void, ErrorBundle> {

    /**
     * Controls only the verbose messages written through log; the Log.i lines in the parser are
     * written whatever its value.
     */
    boolean DEBUG = true;
    static String TAG = "GetLocationAdd... Google API";

    private String urlGoogleApi;
    private ProgressDialog progressDialog;

    Request.Builder requestBuilder;
    Request request;
    Response response;
    RequestBody requestBody;
    OkHttpClient client;
    AddressBundle addressBundleBack;

    private boolean needLoadingDialog;
    private Context ctx;
    private ErrorBundle errorBundle;
    private LocationAddressCallback locationAddressCallback;
    LatLng latLng;

    public ReverseGeocoderTask(Context ctx, LatLng latLng) {
        this.latLng = latLng;
        this.ctx = ctx;

        // The coordinates are joined with a comma after the base URL; for example, LatLng(47.5,
        // 19.04) gives "...47.5,19.04&sensor=true".
        this.urlGoogleApi = URLS_Essentials.REVERSE_GEOCODE_GOOGLE_API + latLng.latitude + "," + latLng.longitude + "&sensor=true";
    }

    private void log(Object o) {
        if (DEBUG) {
            Log.v(TAG, o.toString());
        }
    }

    public void setNeedLoadingDialog(boolean needLoadingDialog) {
        this.needLoadingDialog = needLoadingDialog;
    }

    public void addLocationAddressCallback(LocationAddressCallback locationAddressCallback) {
        this.locationAddressCallback = locationAddressCallback;
    }

    public void removeLocationAddressCallback() {
        locationAddressCallback = null;
    }

    @Override
    protected void onPreExecute() {
        if (needLoadingDialog) {
            progressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.loading), ctx.getString(R.string.fetching_coordinates), true);
        }

        // prepare api call
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        requestBuilder = new Request.Builder();
        request = requestBuilder.url(urlGoogleApi).build();
    }

    @Override
    protected ErrorBundle doInBackground(String... params) {
        try {
            response = client.newCall(request).execute();
            addressBundleBack = getAddressFromLocationJSON(new JSONObject(response.body().string()));
            // A parse that finds fewer than six parts returns null, and it is reported like a
            // malformed response, with the code "No_Address".
            if( addressBundleBack == null ){
                errorBundle = new ErrorBundle("No_Address", ctx.getString(R.string.address_not_found));
            } else {
                // The coordinates come from the LatLng the task was built with, not from the
                // response; "" + 47.5 gives "47.5".
                addressBundleBack.latitude = "" + latLng.latitude;
                addressBundleBack.longitude = "" + latLng.longitude;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures and timeouts are reported with the code "IOException" and the
            // server-error message.
            errorBundle = new ErrorBundle("IOException", ctx.getString(R.string.api_error_server_error));
        } catch (JSONException e) {
            e.printStackTrace();
            errorBundle = new ErrorBundle("No_Address", ctx.getString(R.string.address_not_found));
        }
        // The field starts null and is set only on a failure, so a null return tells onPostExecute
        // to deliver addressBundleBack instead of an error.
        return errorBundle;
    }

    @Override
    protected void onPostExecute(ErrorBundle errorBundle) {
        if (progressDialog != null) progressDialog.dismiss();
        if (errorBundle == null) {
            if (locationAddressCallback != null) {
                locationAddressCallback.handleReverseGeocoding(null, addressBundleBack);
            }
        } else {
            if (locationAddressCallback != null) {
                locationAddressCallback.handleReverseGeocoding(errorBundle, null);
            }
        }
    }

    /**
     * Reads only the address_components of the first result, and classifies each component by the
     * first entry of its "types" array alone. A later component of the same kind overwrites an
     * earlier one. A missing key, an empty results array or an empty types array throws
     * JSONException to the caller.
     */
    protected AddressBundle getAddressFromLocationJSON(JSONObject jsonObj) throws JSONException {
        JSONArray results = jsonObj.getJSONArray("results");
        JSONArray addressComponent = results.getJSONObject(0).getJSONArray("address_components");
        log(addressComponent.toString(1));
        AddressBundle parsingResultAddress = null;
        String streetNumber = null;
        String streetName = null;
        String state = null;
        String city = null;
        String zip = null;
        String country = null;

        boolean streetNumberFound = false;
        boolean streetNameFound = false;
        boolean stateFound = false;
        boolean cityFound = false;
        boolean zipFound = false;
        boolean countryFound = false;

        for (int i = 0; i < addressComponent.length(); i++) {


            JSONObject jsonObject = addressComponent.getJSONObject(i);

            if (jsonObject.getJSONArray("types").get(0).equals("street_number")) {
                streetNumberFound = true;
                // The street number uses short_name, while every other part uses long_name.
                streetNumber = jsonObject.getString("short_name");
            } else if (jsonObject.getJSONArray("types").get(0).equals("route")) {
                streetNameFound = true;
                streetName = jsonObject.getString("long_name");
            } else if (jsonObject.getJSONArray("types").get(0).equals("administrative_area_level_1")) {
                stateFound = true;
                state = jsonObject.getString("long_name");
            } else if (jsonObject.getJSONArray("types").get(0).toString().contains("locality")) {
                // This branch is taken whenever the first type merely contains "locality", such as
                // "sublocality", so the last such component in the array becomes the city.
                cityFound = true;
                city = jsonObject.getString("long_name");
            } else if (jsonObject.getJSONArray("types").get(0).equals("postal_code")) {
                zipFound = true;
                zip = jsonObject.getString("long_name");
            } else if (jsonObject.getJSONArray("types").get(0).equals("country")) {
                countryFound = true;
                country = jsonObject.getString("long_name");
            }
        }

        Log.i("BOOLEAN", "street number found:" + streetNumberFound);
        Log.i("BOOLEAN", "street name found:" + streetNameFound);
        Log.i("BOOLEAN", "state found:" + stateFound);
        Log.i("BOOLEAN", "city found:" + cityFound);
        Log.i("BOOLEAN", "zip found:" + zipFound);
        Log.i("BOOLEAN", "country found:" + countryFound);


        // All six parts must be found; missing any one of them, such as a result with no
        // postal_code, leaves the return value null.
        if (!streetNumberFound || !streetNameFound || !stateFound || !cityFound || !zipFound || !countryFound) {
            log("Parsed address: NULL, cannot parse");
        } else {
            parsingResultAddress = new AddressBundle();

            parsingResultAddress.zip = zip;
            parsingResultAddress.state = state;
            parsingResultAddress.city = city;
            // For example, "12" and "Main Street" give "12 Main Street"; zip, state, city and
            // country are copied unchanged.
            parsingResultAddress.address = streetNumber + " " + streetName;
            parsingResultAddress.country = country;
            log("Parsed address: " + parsingResultAddress);
        }

        return parsingResultAddress;
    }


    public interface LocationAddressCallback {
        void handleReverseGeocoding(ErrorBundle errorBundle, AddressBundle addressBundle);
    }
}
