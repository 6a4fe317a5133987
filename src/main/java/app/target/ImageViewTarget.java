/*
 * Directs image loading at an ImageView: sets drawables or bitmaps on it and starts frame
 * animations. When the base view size is unknown, it falls back to the ImageView's max width and
 * height, read by reflection.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.util.Logger;

import imaging.ScaleMode;

import java.lang.reflect.Field;

public final class ImageViewTarget extends ViewTarget {

    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override protected void setDrawableOnView(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable plays only once started, so it is started right after being set.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override protected void setBitmapOnView(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();

        // A result of zero or less triggers the max-width fallback. This covers a view not yet
        // laid out, or a MATCH_PARENT or WRAP_CONTENT layout value.
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) width = getImageViewFieldValue(imageView, "mMaxWidth");
        }

        return width;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();

        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) height = getImageViewFieldValue(imageView, "mMaxHeight");
        }

        return height;
    }

    @Override
    public int getDefaultSize() {
        ImageView imageView = (ImageView) viewRef.get();
        // While the view is alive, returns the value ScaleMode.fromImageView derives from it.
        // Otherwise returns the base CROP value.
        return imageView != null ? ScaleMode.fromImageView(imageView) : super.getDefaultSize();
    }

    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
                Field field = ImageView.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                value = (Integer) field.get(object);
                // A non-positive value or Integer.MAX_VALUE counts as no limit and becomes 0. Any
                // reflection failure is logged and also gives 0, which getTargetSize treats as
                // unknown.
                if (value <= 0 || value >= Integer.MAX_VALUE) {
                    value = 0;
                }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return value;
    }

}
