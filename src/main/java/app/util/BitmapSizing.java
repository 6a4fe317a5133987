/*
 * Computes how far to shrink a decoded bitmap: the view's target size, a decode sample size and a
 * post-decode scale. The sample size is capped so the decoded image fits the largest texture
 * OpenGL reports, and that limit is read once when the class loads.
 */
package app.util;

import android.opengl.GLES10;

import app.target.ImageTarget;

import imaging.ImageSize;
import imaging.ScaleMode;

public final class BitmapSizing {

    private static ImageSize maxTextureSize;
    static {
        // Try to find out max texture size (in pixels)
        int[] maxTextureSizeArr = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArr, 0);
        // The limit is never below 2048: a reported 1024 or 0 becomes 2048, while 4096 is kept. It
        // is square, using the same value for both sides.
        int maxWidth = maxTextureSizeArr[0] > 2048 ? maxTextureSizeArr[0] : 2048;
        int maxHeight = maxWidth;
        maxTextureSize = new ImageSize(maxWidth, maxHeight);
    }

    /** Scale factor needed for the image to fit the max texture size which <b>OpenGL</b> can display */
    public static int getMaxScaleFactor(ImageSize targetImageSize) {
        int width = targetImageSize.width;
        int height = targetImageSize.height;

        int maxWidth = maxTextureSize.width;
        int maxHeight = maxTextureSize.height;

        // Ratios round up, so with a 4096 limit a 5000 x 3000 image needs max(ceil(1.22),
        // ceil(0.73)) = 2.
        int widthRatio = (int) Math.ceil(width / (float) maxWidth);
        int heightRatio = (int) Math.ceil(height / (float) maxHeight);

        return Math.max(widthRatio, heightRatio);
    }

    public static int calculateSampleSize(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean powerOf2Scale) {
        int width = srcSize.width;
        int height = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        int scale = 1;
        switch (viewScaleType) {
            case ScaleMode.FIT_INSIDE:
                if (powerOf2Scale) {
                    int halfWidth = width / 2;
                    int halfHeight = height / 2;
                    // For 4000 x 3000 into 500 x 500, the halves are 2000 x 1500. The scale goes
                    // 1, 2, 4 and stops once 500 is no longer above 500, giving 4.
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(width / targetWidth, height / targetHeight); // max
                }
                break;
            case ScaleMode.CROP:
                if (powerOf2Scale) {
                    int halfWidth = width / 2;
                    int halfHeight = height / 2;
                    // With &&, doubling stops as soon as one side fits. For 4000 x 3000 into 1000
                    // x 500, it stops at 2 because half-width 1000 is no longer above 1000.
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
                        scale *= 2;
                    }
                } else {
                    // Target sides must be positive, since they divide here. For 4000 x 3000 into
                    // 500 x 500 this gives min(8, 6) = 6, against max(8, 6) = 8 for FIT_INSIDE.
                    scale = Math.min(width / targetWidth, height / targetHeight); // min
                }
                break;
        }

        // A source smaller than the target gives 0 from integer division, so sampling never goes
        // below 1.
        if (scale < 1) scale = 1;

        int maxWidth = maxTextureSize.width;
        int maxHeight = maxTextureSize.height;
        // Whatever the view asked for, the scale keeps growing, by doubling or by one, until both
        // decoded sides fit the texture limit.
        while ((width / scale) > maxWidth || (height / scale) > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }

        return scale;
    }

    /** Defines target size for the view; falls back to the default size where the view gives none */
    public static ImageSize getTargetSize(ImageTarget imageAware, ImageSize defaultSize) {
        int width = imageAware.getWidth();
        if (width <= 0) width = defaultSize.width;
        int height = imageAware.getHeight();
        if (height <= 0) height = defaultSize.height;

        return new ImageSize(width, height);
    }

    public static float calculateScale(ImageSize srcSize, ImageSize targetSize, int viewScaleType, boolean aspectRatio) {
        int width = srcSize.width;
        int height = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        float widthRatio = (float) width / targetWidth;
        float heightRatio = (float) height / targetHeight;

        if ((viewScaleType == ScaleMode.FIT_INSIDE && widthRatio >= heightRatio) || (viewScaleType == ScaleMode.CROP && widthRatio < heightRatio)) {
            targetHeight = (int) (height / widthRatio);      // fit width
        } else {
            targetWidth = (int) (width / heightRatio);       // fit height
        }

        // For 1000 x 500 into 200 x 200 with FIT_INSIDE, height becomes 500 / 5 = 100, giving 0.2.
        // Without aspectRatio the image is only shrunk: 100 x 50 into the same box gives 1. With
        // aspectRatio that case returns 2.
        if ((!aspectRatio && targetWidth < width && targetHeight < height) || (aspectRatio && targetWidth != width && targetHeight != height)) {
            return targetWidth / (float) width;
        }

        return 1;
    }
}
