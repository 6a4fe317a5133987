/*
 * Declares one way to obtain a Bitmap on demand.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
