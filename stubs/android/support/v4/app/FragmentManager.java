/*
 * Stand-in for the Android support library's FragmentManager: it hands its activity to the
 * dialog fragments shown through it.
 */
package android.support.v4.app;

public class FragmentManager {
    final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }
}
