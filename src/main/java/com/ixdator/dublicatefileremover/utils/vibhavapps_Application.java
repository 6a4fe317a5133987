package com.ixdator.dublicatefileremover.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import assist.QueueProcessingType;
import decode.BaseImageDecoder;
import download.BaseImageDownloader;
import filename.HashCodeFileNameGenerator;
import filename.Md5FileNameGenerator;
import imageloader.DefaultConfigurationFactory;
import imageloader.DisplayImageOptions;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfiguration;
import app.util.Logger;
import imageutils.MemoryCacheUtils;
import memorycache.FuzzyKeyMemoryCache;
import memorycache.LruMemoryCache;

public final class vibhavapps_Application extends Application {
  /**
   * Sets app-wide fonts, then builds and initialises the shared image loader once per process,
   * before any screen uses it.
   */
  @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public final void onCreate() {
    super.onCreate();
    FontOverride.setDefaultFont(vibhavapps_Application.this, "DEFAULT", "app_font/abc.ttf");
    FontOverride.setDefaultFont(vibhavapps_Application.this, "MONOSPACE", "app_font/abc.ttf");
    FontOverride.setDefaultFont(vibhavapps_Application.this, "SERIF", "app_font/abc.ttf");
    // Image loader configuration
    Context context = getApplicationContext();
    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
    // On a fresh builder both executors are null, so this warning and the later ones do not fire.
    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
      Logger.warn(
          "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    // Priority 3 is below Thread.NORM_PRIORITY (5), so image work yields to the UI thread.
    builder.threadPriority = 3;
    builder.denyCacheImageMultipleSizesInMemory = true;
    Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    if (builder.diskCache != null) {
      Logger.warn("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
    }
    builder.diskCacheFileNameGenerator = fileNameGenerator;
    if (builder.diskCache != null) {
      Logger.warn(
          "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
    }
    // 50 * 1024 * 1024 = 52,428,800 bytes, which stays within int range.
    builder.diskCacheSize = 50 * 1024 * 1024;
    // LIFO makes the most recently requested images load first.
    int tasksProcessingType = QueueProcessingType.LIFO;
    if (builder.taskExecutor != null || builder.taskExecutorForCachedImages != null) {
      Logger.warn(
          "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
    }
    builder.tasksProcessingType = tasksProcessingType;
    builder.writeLogs = true;
    ImageLoader imageLoader = ImageLoader.getInstance();
    // Fill in defaults for everything that was not configured above
    if (builder.taskExecutor == null) {
      builder.taskExecutor = DefaultConfigurationFactory.createExecutor(
          builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingType);
    } else {
      builder.customExecutor = true;
    }
    if (builder.taskExecutorForCachedImages == null) {
      builder.taskExecutorForCachedImages = DefaultConfigurationFactory.createExecutor(
          builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingType);
    } else {
      builder.customExecutorForCachedImages = true;
    }
    if (builder.diskCache == null) {
      // Because the MD5 generator was set above, the hash-code fallback applies only if that
      // assignment is removed.
      if (builder.diskCacheFileNameGenerator == null) {
        builder.diskCacheFileNameGenerator = new HashCodeFileNameGenerator();
      }
      builder.diskCache = DefaultConfigurationFactory.createDiskCache(builder.context,
          builder.diskCacheFileNameGenerator, builder.diskCacheSize, builder.diskCacheFileCount);
    }
    if (builder.memoryCache == null) {
      Context builderContext = builder.context;
      int memoryCacheSize = builder.memoryCacheSize;
      // A size of 0 means none was configured, so it is derived from the heap class.
      if (memoryCacheSize == 0) {
        ActivityManager activityManager =
            (ActivityManager) builderContext.getSystemService("activity");
        int memoryClass = activityManager.getMemoryClass();
        // 0x100000 is the large heap flag of the application info
        boolean largeHeap = Build.VERSION.SDK_INT >= 11
            && (builderContext.getApplicationInfo().flags & 0x100000) != 0;
        // Example: a 256 MB memory class gives 256 * 1048576 / 8 = 33,554,432 bytes, one eighth of
        // the heap.
        memoryCacheSize =
            (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
      }
      builder.memoryCache = new LruMemoryCache(memoryCacheSize);
    }
    if (builder.denyCacheImageMultipleSizesInMemory) {
      // Wrapping the cache keeps only one decoded size per image in memory, as
      // denyCacheImageMultipleSizesInMemory asks.
      builder.memoryCache = new FuzzyKeyMemoryCache(builder.memoryCache,
          MemoryCacheUtils.createFuzzyKeyComparator());
    }
    if (builder.downloader == null) {
      builder.downloader = new BaseImageDownloader(builder.context);
    }
    if (builder.decoder == null) {
      builder.decoder = new BaseImageDecoder(builder.writeLogs);
    }
    if (builder.defaultDisplayImageOptions == null) {
      builder.defaultDisplayImageOptions = new DisplayImageOptions.Builder().build();
    }
    // Must come last, because the configuration reads the builder's fields, and these must all
    // have been filled in above.
    imageLoader.init(new ImageLoaderConfiguration(builder, (byte) 0));
  }
}
