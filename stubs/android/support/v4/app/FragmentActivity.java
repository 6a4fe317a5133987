/*
 * Stand-in for the Android support library's FragmentActivity (served only as an AAR that Maven
 * can't put on a class path): an Activity with the members that this app calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    /**
     * This manager only carries the activity and keeps no fragments.
     */
    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
