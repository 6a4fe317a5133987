/*
 * Checks whether every permission in a set is granted, and asks the user for them with a fixed
 * request code of 1.
 */
package com.ixdator.dublicatefileremover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
  public static String permissionsDeniedMessage = "Required Permissions not granted";
  public static String permissionDeniedMessage = "Required Permission not granted";

  /**
   * Returns true only if every permission is granted; an empty array also returns true.
   */
  public static boolean hasPermissions(final Context context, final String[] permissions) {
    final List<String> denied = new ArrayList<>();
    for (final String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
        denied.add(permission);
      }
    }

    return denied.isEmpty();
  }

  public static void requestPermissions(Context context, final String[] permissions) {
    // The context must be an Activity; the user's answer arrives in that activity's
    // onRequestPermissionsResult with request code 1.
    ActivityCompat.requestPermissions((Activity) context, permissions, 1);
  }
}
