/*
 * Stand-in for the Android support library's DialogFragment: showing creates the dialog, shows it
 * and starts the fragment; dismissing it, by code or by the user, stops the fragment and calls
 * onDismiss.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment implements DialogInterface.OnDismissListener {
    private FragmentActivity activity;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(activity);
    }

    /**
     * Creates and shows the dialog at once and ignores tag; the support library's show only
     * commits a fragment transaction, and the dialog appears later.
     */
    public void show(FragmentManager manager, String tag) {
        activity = manager.activity;
        dialog = onCreateDialog(null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onStop();
                DialogFragment.this.onDismiss(dialogInterface);
            }
        });
        dialog.show();
        onStart();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog = null;
    }
}
