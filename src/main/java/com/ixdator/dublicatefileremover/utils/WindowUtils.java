/*
 * Makes an activity's window full screen by setting FLAG_FULLSCREEN; the context must be an
 * Activity.
 */
package com.ixdator.dublicatefileremover.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public final class WindowUtils {
  public static void setFullScreen(final Context context) {
    ((Activity) context).getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
}
