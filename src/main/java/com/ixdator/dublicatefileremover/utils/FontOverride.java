/*
 * Uses reflection to overwrite a static Typeface field with a font loaded from the app's assets,
 * so code that reads that field afterwards gets the asset font.
 */
package com.ixdator.dublicatefileremover.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public final class FontOverride {
  /**
   * Replaces the Typeface default named by staticTypefaceFieldName, such as "DEFAULT" or "SERIF",
   * with the font in the given asset. A failure is only logged, and the default stays.
   */
  public static void setDefaultFont(Context context, String staticTypefaceFieldName,
      String fontAssetName) {
    try {
      Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
      Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
      // setAccessible lets a non-public field be written as well; the null passed to set is the
      // receiver, which is allowed because the field is static.
      field.setAccessible(true);
      field.set(null, font);
    } catch (Exception e) {
      Log.d("JNP__FontOverride", e.toString());
    }
  }
}
