/*
 * Builds a request for one image. load stores the source as a URI string in the loader's scheme
 * format, and into passes that string, with a failure callback, to the ImageLoader singleton,
 * which loads and displays the image.
 */
package imagerequest;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imagecallback.LoadFailureListener;

/**
 * One image request: with(context).load(source).listener(l).into(view) shows the image through the
 * shared image loader, and calls the listener when it can't be loaded.
 */
public final class ImageRequests {
    private String uri;
    private LoadFailureListener<?> listener;

    /**
     * context is not used; every request goes through the single shared ImageLoader.
     */
    public static ImageRequests with(Context context) {
        return new ImageRequests();
    }

    public ImageRequests load(String path) {
        // Each load overwrites uri, so only the last load before into counts; if load is never
        // called, uri stays null.
        uri = ImageDownloader.Scheme.FILE.wrap(path);
        return this;
    }

    public ImageRequests load(Uri contentUri) {
        uri = contentUri.toString();
        return this;
    }

    public ImageRequests load(Integer resource) {
        uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resource));
        return this;
    }

    public ImageRequests listener(LoadFailureListener<?> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    // The boolean the listener returns is ignored here.
                    listener.onLoadFailed();
                }
            }
        });
    }
}
