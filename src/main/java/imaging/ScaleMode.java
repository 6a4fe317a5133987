/*
 * Maps an ImageView's scale type onto two plain int modes, so callers need only ask whether the
 * view shows the whole image.
 */
package imaging;

import android.widget.ImageView;

/**
 * How an image is scaled into its view: FIT_INSIDE shows it whole, CROP fills the view and cuts
 * off what is left over.
 */
public final class ScaleMode {
    public static final int FIT_INSIDE = 0;
    public static final int CROP = 1;

    /**
     * CENTER_CROP, CENTER and MATRIX may cut the image off at the view's edges, so they crop; the
     * others show it whole.
     */
    public static int fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            // The default branch also takes any scale type not listed above.
            default:
                return CROP;
        }
    }
}
