// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: support-v4's FragmentActivity whose Toolbar becomes the framework's action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Needs a theme without a window action bar, as the framework's setActionBar does.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper each call; appcompat reuses one.
        return bar == null ? null : new ActionBar(bar);
    }
}
