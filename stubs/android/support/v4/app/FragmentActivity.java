// Stands in for the support library's FragmentActivity: a platform Activity whose support
// FragmentManager hands the work to the platform one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
