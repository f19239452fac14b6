/*
 * Stand-in for the support library's FragmentActivity (not served by any registry here):
 * a framework Activity whose support fragment manager is its framework one.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on each call, unlike the support library, which always returns the same
        // manager.
        return new FragmentManager(getFragmentManager());
    }
}
