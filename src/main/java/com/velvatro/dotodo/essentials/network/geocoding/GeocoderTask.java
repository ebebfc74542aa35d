/*
 * Turns an AddressBundle into coordinates by calling a geocoding web endpoint on a background
 * thread, and gives the first match to a GeocoderCallbacks listener. The URL is fixed in the
 * constructor. The HTTP client and request are built in onPreExecute on the UI thread, and
 * doInBackground fetches and parses the JSON. onPostExecute then dismisses the optional dialog and
 * delivers the error, the coordinates and the formatted address. Callers set the dialog flag and
 * the callback before execute.
 */
package com.velvatro.dotodo.essentials.network.geocoding;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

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

import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderTask extends AsyncTask<Void, Void, Void> {

    private String TAG = "GeocoderTask";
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
    private GeocoderCallbacks geocoderCallbacks;
    LatLng latLngReturned;
    String didYouMeanAddressReturned;
    private AddressBundle addressBundle;

    public GeocoderTask(Context ctx, AddressBundle addressBundle) {
        this.ctx = ctx;
        this.addressBundle = addressBundle;
        // Built once here; the text from toURLParam is appended directly, with no further
        // encoding.
        urlGoogleApi = URLS_Essentials.GEOCODE_GOOGLE_API + addressBundle.toURLParam();
    }

    public void addGeocoderCallback(GeocoderCallbacks geocoderCallbacks) {
        this.geocoderCallbacks = geocoderCallbacks;
    }

    /**
     * If the callback is detached before the task ends, onPostExecute finds no listener and the
     * result is dropped.
     */
    public void removeGeocoderCallback() {
        geocoderCallbacks = null;
    }

    public void setNeedLoadingDialog(boolean needLoadingDialog) {
        this.needLoadingDialog = needLoadingDialog;
    }

    @Override
    protected void onPreExecute() {
        if (needLoadingDialog) {
            progressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.loading), ctx.getString(R.string.fetching_coordinates), true);
        }

        // prepare api call
        client = new OkHttpClient();
        // Connecting and reading each get up to 30 seconds; a timeout surfaces as an IOException
        // in doInBackground.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        requestBuilder = new Request.Builder();
        request = requestBuilder.url(urlGoogleApi).build();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any IOException, including a timeout, becomes the no-connection error. Any
        // JSONException, such as a missing key or an empty results array failing at index 0,
        // becomes the address-not-found error.
        try {
            response = client.newCall(request).execute();

            // create json object
            JSONObject jsonObject = new JSONObject(response.body().string());

            // we take only the first result
            JSONObject geometryJSONObject = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry");

            // did you mean info, assuming only 1 returned
            didYouMeanAddressReturned = jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");

            // parse coordinates
            double lat = geometryJSONObject.getJSONObject("location").getDouble("lat");
            // formatted_address is stored before the coordinates are read, so a failure here
            // leaves didYouMeanAddressReturned set while latLngReturned stays null.
            double lng = geometryJSONObject.getJSONObject("location").getDouble("lng");
            latLngReturned = new LatLng(lat, lng);
        } catch (IOException e) {
            e.printStackTrace();
            errorBundle = new ErrorBundle(ctx.getString(R.string.Error), ctx.getString(R.string.api_error_no_connection));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            errorBundle = new ErrorBundle(ctx.getString(R.string.Error), ctx.getString(R.string.address_not_found_pls_check_your_input));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progressDialog != null) progressDialog.dismiss();
        // All three values are passed as they stand: errorBundle is null only when parsing
        // finished, and latLngReturned is null on any error.
        if (geocoderCallbacks != null) {
            geocoderCallbacks.handleGeocoding(errorBundle, latLngReturned, didYouMeanAddressReturned);
        }
    }

    public interface GeocoderCallbacks {
        void handleGeocoding(ErrorBundle errorBundle, LatLng latLng, String didYouMeanAddress);
    }
}
