// Stand-in for the Android support library: AppCompatActivity over the platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper each call, where the support library returns one kept instance.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
