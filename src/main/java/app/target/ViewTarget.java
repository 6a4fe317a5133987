/*
 * Base for image targets backed by a View held only through a weak reference, so a pending load
 * never keeps a discarded view alive. Images are set only on the main thread, through the subclass
 * hooks. Size comes from the measured view or its layout params, and the view's hash stands for
 * the target's identity.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import imaging.ScaleMode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewTarget implements ImageTarget {

    protected Reference<View> viewRef;

    /**
     * Set true in the constructor and not changed here. When false, getWidth and getHeight skip
     * measured sizes and use layout params only.
     */
    protected boolean waitForLayout;

    public ViewTarget(View view) {
        if (view == null) throw new IllegalArgumentException("view must not be null");
        viewRef = new WeakReference<View>(view);
        waitForLayout = true;
    }

    protected abstract void setDrawableOnView(Drawable drawable, View view);

    protected abstract void setBitmapOnView(Bitmap bitmap, View view);

    @Override
    public final boolean setDrawable(Drawable drawable) {
        // Views may only be touched on the main thread. On any other thread the call logs a
        // warning and returns false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            // A collected view also yields false, so callers can tell the image was not shown.
            if (view != null) {
                setDrawableOnView(drawable, view);
                return true;
            }
        } else {
            Logger.warn("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public final boolean setBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                setBitmapOnView(bitmap, view);
                return true;
            }
        } else {
            Logger.warn("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public int getWidth() {
        int width = 0;

        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // WRAP_CONTENT views skip the measured size and go straight to the layout value.
            if (waitForLayout && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = view.getWidth();  // Get real size of view
            }
            // The layout value may itself be negative (MATCH_PARENT is -1, WRAP_CONTENT is -2).
            // Callers treat zero or less as unknown.
            if (width <= 0 && params != null) width = params.width; // Get layout width attribute
        }

        return width;
    }

    @Override
    public int getHeight() {
        int height = 0;

        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (waitForLayout && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = view.getHeight(); // Get real size of view
            }
            if (height <= 0 && params != null) height = params.height; // Get layout height attribute
        }

        return height;
    }

    @Override
    public int getDefaultSize() {
        // Without a view-specific value, images are scaled as CROP.
        return ScaleMode.CROP;
    }

    @Override
    public final boolean isCleared() {
        // True once the view has been garbage-collected.
        return viewRef.get() == null;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public final int getViewHash() {
        View view = viewRef.get();
        // Uses the view's hash while the view exists, so targets for the same view share one key.
        // After collection it falls back to this target's own identity hash.
        return view == null ? super.hashCode() : view.hashCode();
    }
}
