/*
 * Reads the total and free bytes of the data partition through StatFs, and formats byte counts in
 * 1024-based units.
 */
package com.ixdator.dublicatefileremover.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public final class StorageUtils {
  private final Context context;

  public StorageUtils(final Context context) {
    this.context = context;
  }

  public static long getTotalStorageSize() {
    final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    // Casting to long before multiplying keeps block count times block size from overflowing an
    // int.
    return (long) statFs.getBlockCount() * statFs.getBlockSize();
  }

  public static long getAvailableStorageSize() {
    final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
  }

  public static String formatSize(long size) {
    if (size <= 0) return "0";

    final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
    // The unit index is floor(log base 1024 of size); for example, 1536 gives about 1.06, so index
    // 1, and the result is "1.5 kB".
    final int unitIndex = (int) (Math.log10(size) / Math.log10(1024));

    return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, unitIndex))
        + " "
        + units[unitIndex];
  }
}
