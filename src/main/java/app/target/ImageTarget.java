/*
 * Describes where a loaded image goes: size hints, view identity, whether it is gone, and setters
 * for a drawable or bitmap.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageTarget {

    int getDefaultSize();
    int getHeight();
    int getWidth();
    int getViewHash();
    View getView();
    boolean isCleared();
    boolean setDrawable(Drawable drawable);
    boolean setBitmap(Bitmap bitmap);
}
