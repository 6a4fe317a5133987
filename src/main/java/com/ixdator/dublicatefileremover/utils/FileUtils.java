/*
 * Helpers for working with file paths. They format byte counts as readable sizes, launch an app
 * chooser for a file based on its extension, delete files, and classify paths by extension.
 * openFile matches extensions case-sensitively, while the is* checks use hasExtension, which
 * ignores case.
 */
package com.ixdator.dublicatefileremover.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class FileUtils {
  private static String logTag = "JNP__" + FileUtils.class.getSimpleName();

  /**
   * Units step by 1024, and the number is formatted in the default locale; for example, 1023 gives
   * "1023 B" and 1536 gives "1.5 KB".
   */
  @SuppressLint("DefaultLocale") public static String formatFileSize(long size) {
    String hrSize = null;

    float k = size / 1024.0F;
    float m = ((size / 1024.0F) / 1024.0F);
    float g = (((size / 1024.0F) / 1024.0F) / 1024.0F);
    float t = ((((size / 1024.0F) / 1024.0F) / 1024.0F) / 1024.0F);

    if (size < 1024) {
      hrSize = String.format("%d B", size);
    } else if (size < 1048576) {
      hrSize = String.format("%.1f KB", k);
    } else if (size < 1073741824) {
      hrSize = String.format("%.1f MB", m);
    } else if (size < 1099511627776L) {
      hrSize = String.format("%.1f GB", g);
    } else {
      hrSize = String.format("%.1f TB", t);
    }
    return hrSize;
  }

  public static void openFile(Context context, String filePath) {

    Uri path = Uri.parse(filePath);
    try {
      // Extensions are matched case-sensitively against the parsed path, so "IMG.JPG" matches no
      // branch.
      String pathString = path.getPath();

      Intent intent = new Intent(Intent.ACTION_VIEW);
      if (pathString.endsWith(".doc") || pathString.endsWith(".docx")) {
        intent.setDataAndType(path, "application/msword");
      } else if (pathString.endsWith(".pdf")) {
        intent.setDataAndType(path, "application/pdf");
      } else if (pathString.endsWith(".ppt") || pathString.endsWith(".pptx")) {
        intent.setDataAndType(path, "application/vnd.ms-powerpoint");
      } else if (pathString.endsWith(".xls") || pathString.endsWith(".xlsx")) {
        intent.setDataAndType(path, "application/vnd.ms-excel");
      } else if (pathString.endsWith(".zip") || pathString.endsWith(".rar")) {
        intent.setDataAndType(path, "application/zip");
      } else if (pathString.endsWith(".rtf")) {
        intent.setDataAndType(path, "application/rtf");
      } else if (pathString.endsWith(".wav") || pathString.endsWith(".mp3")) {
        File file = new File(pathString);
        if (file.exists()) {
          if (android.os.Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
          } else {
            Uri contentUri = FileProvider.getUriForFile(context,
                "com.ixdator.dublicatefileremover.fileProvider",
                file);
            context.grantUriPermission(context.getPackageName(), contentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(contentUri, "audio/*");
            // The read-grant flag on the intent lets the chosen app open the content Uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }
        }
      } else if (pathString.endsWith(".gif")) {
        intent.setDataAndType(path, "image/gif");
      } else if (pathString.endsWith(".jpg") || pathString.endsWith(".jpeg") || pathString.endsWith(
          ".png")) {

        intent.setDataAndType(path, "image/jpeg");
      } else if (pathString.endsWith(".txt")) {
        intent.setDataAndType(Uri.parse("file://" + path.getPath()), "text/plain");
      } else if (pathString.endsWith(".3gp")) {
        intent.setDataAndType(path, "video/*");
      } else if (pathString.endsWith(".mpg")) {
        intent.setDataAndType(path, "video/*");
      } else if (pathString.endsWith(".mpeg")) {
        intent.setDataAndType(path, "video/*");
      } else if (pathString.endsWith(".mpe")) {
        intent.setDataAndType(path, "video/*");
      } else if (pathString.endsWith(".mp4")) {
        intent.setDataAndType(path, "video/*");
      } else if (pathString.endsWith(".avi")) {
        intent.setDataAndType(path, "video/*");
      } else {
        // An unrecognised extension starts nothing.
        return;
      }
      context.startActivity(Intent.createChooser(intent, "Complete action using"));
    } catch (Exception e) {
      // Any exception while building or launching the intent is only logged, and the caller gets
      // no sign of failure.
      Log.d(logTag, e.toString());
    }
  }

  public static boolean deleteFile(String path) {
    File file = new File(path);
    // Returns false when the file could not be deleted, for example when it does not exist.
    return file.delete();
  }

  private static boolean hasExtension(String fileName, String extension) {
    // Takes the text after the last dot; with no dot, lastIndexOf returns -1, so the whole name is
    // compared. "photo.JPG" yields "JPG", which matches "jpg".
    String fileExtension =
        fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

    if (extension.equalsIgnoreCase(fileExtension)) {
      return true;
    }
    return false;
  }

  public static String getFileName(String filePath) {
    // A path with no slash is returned unchanged.
    return filePath.substring(filePath.lastIndexOf("/") + 1);
  }

  public static boolean isImage(String filePath) {

    return hasExtension(filePath, "jpg")
        || hasExtension(filePath, "png")
        || hasExtension(filePath, "jpeg");
  }

  public static boolean isVideo(String filePath) {

    return hasExtension(filePath, "mp4")
        || hasExtension(filePath, "avi");
  }

  public static boolean isAudio(String filePath) {
    return hasExtension(filePath, "mp3")
        || hasExtension(filePath, "wav")
        || hasExtension(filePath, "m4a");
  }

  public static boolean isDocument(String filePath) {
    return hasExtension(filePath, "doc")
        || hasExtension(filePath, "docx")
        || hasExtension(filePath, "pdf")
        || hasExtension(filePath, "ppt")
        || hasExtension(filePath, "pptx")
        || hasExtension(filePath, "xls")
        || hasExtension(filePath, "xlsx");
  }
}
