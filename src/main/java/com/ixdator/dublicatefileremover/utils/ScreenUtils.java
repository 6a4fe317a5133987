/*
 * Scales pixel sizes designed for a 1080x1920 screen to the real screen. Widths are scaled by
 * widthPixels and heights by heightPixels, and the results are written into the view's layout
 * params.
 */
package com.ixdator.dublicatefileremover.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public final class ScreenUtils {
  public static int designWidth = 1080;
  public static int designHeight = 1920;

  public static void setTopMargin(final Context context, final View view) {
    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // A top margin of 30 px on the design height, scaled to the screen height
    int margin = (30 * displayMetrics.heightPixels) / designHeight;
    // Layout params that are not MarginLayoutParams are left without a margin.
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      layoutParams.setMargins(0, margin, 0, 0);
      view.requestLayout();
    }
  }

  public static void setHeight(final Context context, final View view, final int height) {
    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Integer division truncates; for example, 300 design pixels on a 1280 px tall screen gives
    // 300*1280/1920 = 200.
    final int setHeight = (height * displayMetrics.heightPixels) / designHeight;

    view.getLayoutParams().height = setHeight;
  }

  /**
   * The view must already have layout params, or getLayoutParams() returns null.
   */
  public static void setSize(
      Context context, View imageView, final int width, final int height) {
    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    final int setWidth = (width * displayMetrics.widthPixels) / designWidth;
    final int setHeight = (height * displayMetrics.heightPixels) / designHeight;

    imageView.getLayoutParams().width = setWidth;
    imageView.getLayoutParams().height = setHeight;
  }
}
