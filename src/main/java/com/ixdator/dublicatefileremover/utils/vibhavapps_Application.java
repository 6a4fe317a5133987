/*
 * Runs when the process starts. It sets one asset font for the DEFAULT, MONOSPACE and SERIF
 * typefaces, and initialises the global ImageLoader singleton that other code, such as the loading
 * dialog, uses through getInstance().
 */
package com.ixdator.dublicatefileremover.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class vibhavapps_Application extends Application {
  @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public final void onCreate() {
    super.onCreate();
    FontOverride.setDefaultFont(vibhavapps_Application.this, "DEFAULT", "app_font/abc.ttf");
    FontOverride.setDefaultFont(vibhavapps_Application.this, "MONOSPACE", "app_font/abc.ttf");
    FontOverride.setDefaultFont(vibhavapps_Application.this, "SERIF", "app_font/abc.ttf");
    // Image loader configuration
    Context context = getApplicationContext();
    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
    builder.threadPriority(3);
    // Only one decoded size of each image is kept in the memory cache.
    builder.denyCacheImageMultipleSizesInMemory();
    Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    builder.diskCacheFileNameGenerator(fileNameGenerator);
    // The disk cache holds up to 50 MB, and its file names are MD5 hashes of the image URIs.
    builder.diskCacheSize(50 * 1024 * 1024);
    // LIFO loads the most recently requested images first.
    builder.tasksProcessingOrder(QueueProcessingType.LIFO);
    builder.writeDebugLogs();
    ImageLoader imageLoader = ImageLoader.getInstance();
    // build() fills in the defaults for everything that was not configured above.
    imageLoader.init(builder.build());
  }
}
