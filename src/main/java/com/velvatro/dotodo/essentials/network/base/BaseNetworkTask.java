package com.velvatro.dotodo.essentials.network.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.network.util.ParamUtil;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class that every other network task will derive from. The implementation of this class
 * already takes care of sending a network request, receiving a network response, parsing success and
 * error responses, and verifying the error code of the server response.
 */
public abstract class BaseNetworkTask extends AsyncTask<Void, Void, ErrorBundle> {

    protected Context ctx;
    /**
     * Holds parameters from getDefinedParameters; entries with null values are dropped from the
     * request.
     */
    Map<String, Object> params;
    String url;
    OkHttpClient client;
    Response response;
    RequestBody requestBody;
    Request request;
    MultipartBuilder multipartBuilder;
    Request.Builder requestBuilder;
    private String TAG = "BaseAsyncTask";
    private final boolean DEBUG = false;
    private final String SUCCESS_KEY_LABEL = "success";
    private final String ERROR_KEY_LABEL = "error";
    private final String ERROR_CODE_INDICATOR = "code";
    private final String ERROR_DESCRIPTION_INDICATOR = "message";
    private final String JSON_RESPONSE_KEY = "response";
    ProgressDialog progressDialog;
    JSONObject jsonObject, jsonObjectAPISuccess;
    /**
     * Stays null on success; onPostExecute reads null as success.
     */
    ErrorBundle errorBundle;
    private NetworkResponseListener networkResponseListener;
    MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    boolean showLoading = false;

    public BaseNetworkTask(Context ctx, NetworkResponseListener networkResponseListener) {
        this.ctx = ctx;
        this.networkResponseListener = networkResponseListener;
        client = new OkHttpClient();
        // Connect and read timeouts are each two minutes; a read timeout reaches the
        // SocketTimeoutException branch.
        client.setConnectTimeout(120, TimeUnit.SECONDS);
        client.setReadTimeout(120, TimeUnit.SECONDS);
        multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        requestBuilder = new Request.Builder();
    }

    // Off with DEBUG, since the logged parameters and responses carry passwords and tokens.
    private void log(Object message) {
        if (DEBUG) Log.v(TAG, message.toString());
    }

    protected NetworkResponseListener getNetworkResponseListener() {
        return this.networkResponseListener;
    }

    public void removeNetworkListener() {
        this.networkResponseListener = null;
    }

    //Sets the boolean that determines whether to show a loading until the task is finished
    public void setLoadingDialog(boolean show) {
        this.showLoading = show;
    }

    //After showLoading is set on true, the loading title and description will appear. This is
    //the loading title and you can change it as desired
    protected String initAndGetLoadingTitle() {
        return ctx.getResources().getString(R.string.loading);
    }

    //After showLoading is set on true, the loading description will appear. This is
    //the loading description and you can change it as desired
    protected String initAndGetLoadingDescription() {
        return ctx.getResources().getString(R.string.loading_desc);
    }

    @Override
    protected void onPreExecute() {

        //Create a loading dialog if set to show
        if (showLoading) {
            // Needs a Context able to show a dialog, usually an Activity, when showLoading is
            // true.
            progressDialog = ProgressDialog.show(ctx,
                    initAndGetLoadingTitle(),
                    initAndGetLoadingDescription(), true);
        }

        url = getCalledUrl();
        params = getDefinedParameters();


        // params must not be null, or this loop throws before any request is built.
        for (Map.Entry<String, Object> entry : params.entrySet()) {


            if (entry.getValue() != null) {
                if (entry.getValue() instanceof File) {
                    final File file = (File) entry.getValue();
                    // Every File part is named image.jpg and typed image/png, whatever the file
                    // actually holds.
                    multipartBuilder.addPart(
                            Headers.of("Content-Disposition",
                                    "form-data; name=\"" + entry.getKey() + "\"; filename=\"image.jpg\""),
                                    RequestBody.create(MEDIA_TYPE_PNG, file));
                } else {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                }
            }

        }

        requestBody = multipartBuilder.build();

        requestBuilder.header("User-Agent", "DoToDo Essentials/1.3(Android)");

        requestBuilder.url(url);

        requestBuilder.post(requestBody);

        // getLoggedInToken never returns null; without a cached token toString() gives null, so no
        // header is set.
        String token = TokenCacher.getLoggedInToken(ctx).toString();

        if (token != null) {
            requestBuilder.header("Authorization", "Bearer " + token);
        }

        request = requestBuilder.build();
    }

    // Logs the response in chunks so long responses are not truncated by the log
    private void logLongResponse(String string) {
        int maxLogSize = 1024;
        int length = string.length();
        // Splits into 1024-character chunks; a 2500-character body logs as 1024, 1024 and 452.
        for (int start = 0; start < length; start += maxLogSize) {
            int end = start + maxLogSize < length ? start + maxLogSize : length;
            log("response: " + string.substring(start, end));
        }
    }

    @Override
    protected ErrorBundle doInBackground(Void... params ) {
        try {
            // Perform the API call with the url and parameters
            log("request url: " + url);
            log("request params: " + ParamUtil.getHumanReadableParameters(this.params, false));

            response = client.newCall(request).execute();

            if ( response.isSuccessful() ) {
                String responseString = response.body().string();
                logLongResponse(responseString);

                jsonObject = new JSONObject(responseString);
                // The body must be JSON with a boolean success; a missing key throws JSONException
                // and becomes a parse error.
                if (jsonObject.getBoolean(SUCCESS_KEY_LABEL)) {
                    // Our app's api returned a success
                    log("API: success");

                    // On success the payload must sit under response as an object, else this is a
                    // parse error.
                    jsonObjectAPISuccess = jsonObject.getJSONObject(JSON_RESPONSE_KEY);
                } else {
                    // Our app's api returned an error
                    JSONObject errorJSONObject = jsonObject.getJSONObject(ERROR_KEY_LABEL);

                    // Both code and message are required in the error object.
                    errorBundle = new ErrorBundle(
                            errorJSONObject.getString(ERROR_CODE_INDICATOR),
                            errorJSONObject.getString(ERROR_DESCRIPTION_INDICATOR));

                    log("API: failed");
                    log("API: " + errorBundle.getErrorMessage());
                }

            } else {
                // Server error, response code not [200-300)
                log("response: " + response.body().string());
                log("Server: HTTP code failed, not [200-300)");
                // The error message carries only the HTTP status, such as Response: 500.
                errorBundle = new ErrorBundle("Server error", "Response: " + response.code());
            }

        } catch (JSONException mJSONException) {
            errorBundle = new ErrorBundle(ctx.getString(R.string.Error),
                    ctx.getString(R.string.api_error_parse_error));
        } catch (final SocketTimeoutException e) {
            e.printStackTrace();
            log("Timeout Exception: " + e.getMessage());
            errorBundle = new ErrorBundle(ctx.getString(R.string.Error),
                    ctx.getString(R.string.api_error_timeout));
        } catch (final Exception e) {
            e.printStackTrace();
            log("Exception: " + e.getMessage());
            errorBundle = new ErrorBundle(ctx.getString(R.string.Error),
                    e.getMessage());
        }
        return errorBundle;
    }

    @Override
    protected void onPostExecute(ErrorBundle errorBundle) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }


        // Do any stuff or call any command given in the child classes
        if (errorBundle == null) {
            // A JSONException thrown while the subclass parses the success payload is turned into
            // a parse error for onAPIError.
            try {
                onAPISuccess(jsonObjectAPISuccess);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorBundle jsonErrorBundle = new ErrorBundle(ctx.getString(R.string.Error),
                        ctx.getString(R.string.api_error_parse_error));
                onAPIError(jsonErrorBundle);
            }
        } else {
            onAPIError(errorBundle);
        }
    }

    /**
     * Defines the URL to be called
     * @return the URL to be called
     */
    protected abstract String getCalledUrl();

    /**
     * Define API parameters with their respective values
     * @return a {@code Map} of API parameters with their string alias as key, and it's
     * corresponding value (an Object of whatever type it may be) as Value
     */
    protected abstract Map<String, Object> getDefinedParameters();


    /**
     * Called when the API connection returned a successful response.
     * @param response the API response OBJECT from the API response
     */
    protected abstract void onAPISuccess(JSONObject response) throws JSONException;

    /**
     * Called when the API connection returned a non-successful response.
     * @param error the error attained from the API response
     */
    protected abstract void onAPIError(ErrorBundle error);


    /**
     * Builds a copy and writes its body into a buffer, returning a fixed text if writing fails.
     */
    private static String bodyToString(final Request request){

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
