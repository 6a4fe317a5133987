/*
 * Turns a file path into a content URI and hands it to a share chooser; the three public methods
 * differ only in the MIME type they pass to share.
 */
package com.ixdator.dublicatefileremover.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a file through a chooser, as an image, a video or any file.
 */
public final class FileOpener {

  public static void openImage(Context context, String path) {
    share(context, path, "image/*");
  }

  public static void openVideo(Context context, String path) {
    share(context, path, "video/*");
  }

  public static void openOther(Context context, String path) {
    share(context, path, "*/*");
  }

  /**
   * The file goes out as a content URI of the app's file provider, with read permission granted to
   * the receiving app.
   */
  private static void share(Context context, String path, String type) {
    // getUriForFile throws IllegalArgumentException when the file lies outside the roots the
    // provider is configured to serve, and the authority must name the app's declared provider.
    Uri uri = FileProvider.getUriForFile(context,
        "com.ixdator.dublicatefileremover.fileProvider", new File(path));
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(type);
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(Intent.createChooser(intent, "Share using"));
  }
}
