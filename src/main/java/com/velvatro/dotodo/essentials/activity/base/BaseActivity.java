package com.velvatro.dotodo.essentials.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.user.User;
import com.velvatro.dotodo.essentials.location.GoogleApiLocationManager;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base for all screens. It forces an English locale, ties the location manager's connection to
 * onStart/onStop, and detaches registered network task listeners on destroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private boolean DEBUG = true;

    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    protected void log(Object message){
        if(DEBUG){
            Log.i(getClass().getSimpleName(), message.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the locale override applies to the application resources
        // before subclasses inflate layouts or read strings.
        forceEnglishLocale();
    }

    private void forceEnglishLocale() {
        Resources res = getApplicationContext().getResources();

        // Change locale settings in the app.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // Updates the application context's resources, not just this activity's, so strings loaded
        // through getApplicationContext() also resolve in English.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    protected void initToolbar(Toolbar toolbar){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }

    /**
     * Tasks added here get removeNetworkListener() in onDestroy, so a task finishing after the
     * activity is gone does not call back into it.
     */
    protected void addTaskForCallbackClearing(BaseNetworkTask baseAsyncTask){
        baseNetworkTasks.add(baseAsyncTask);
    }

    /**
     * starts an activity taking two more parameter to use as intent extra and finishes current
     * @param activityToLaunch
     */
    public void launchActivity(Class<?> activityToLaunch, String key1, Serializable value1, String key2, Serializable value2) {
        Intent intent = new Intent(this, activityToLaunch);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        startActivity(intent);
        finish();
    }

    /**
     * Starts an activity and does not finish current
     * @param activityToLaunch Activity to switch to
     */
    public void switchActivity(Class<?> activityToLaunch) {
        Intent intent = new Intent(this, activityToLaunch);
        startActivity(intent);
    }

    /**
     * Starts an activity taking one more parameter to use as intent extra and does not finish current
     * @param activityToLaunch Activity to switch to
     * @param keyOfValue Key of the value to pass
     * @param value Value
     */
    public void switchActivity(Class<?> activityToLaunch, String keyOfValue, Serializable value) {
        Intent intent = new Intent(this, activityToLaunch);
        intent.putExtra(keyOfValue, value);
        startActivity(intent);
    }

    /**
     * starts an activity taking one more parameter to use as intent extra and finishes current
     * @param activityToLaunch
     */
    public void launchActivity(Class<?> activityToLaunch, String keyOfValue, Serializable value){
        switchActivity(activityToLaunch, keyOfValue, value);
        finish();
    }

    /**
     * starts an activity and finishes the current one
     * @param activityToLaunch
     */
    public void launchActivity(Class<?> activityToLaunch){
        Intent intent = new Intent(this, activityToLaunch);
        startActivity(intent);
        finish();
    }

    protected void saveUserCredentials(Token token, User user){
        TokenCacher.saveToken(this, token);
        UserCacher.saveUser(this, user);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is a shared instance: listeners are removed and the client disconnected
        // only when no other screen is started.
        GoogleApiLocationManager.getInstance(this).removeListenersAndDisconnect();

        // Only tasks registered through addTaskForCallbackClearing are detached; a task started
        // without it keeps its listener.
        for(BaseNetworkTask baseAsyncTask: baseNetworkTasks){
            baseAsyncTask.removeNetworkListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with connectNow in onStart, so the location client is connected only while a
        // screen is visible.
        GoogleApiLocationManager.getInstance(this).disconnectNow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleApiLocationManager.getInstance(this).connectNow();
    }

    protected void openWebPage(String url) {
        if(!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            // Shows the Play Services resolution dialog using request code 9000. The caller gets
            // false and must not use location or maps features.
            googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }

    protected void toast(Object message){
        Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show();
    }
}
