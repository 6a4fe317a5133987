/*
 * Holds a pair of pixel dimensions that can't be changed; the constructor stores both without any
 * range check.
 */
package imaging;

/**
 * A width and height in pixels.
 */
public final class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
