/*
 * Stand-in for the Android support library's FileProvider: a content URI of the given authority
 * for the given file.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Puts in the raw path, with no check against configured roots.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getPath()).build();
    }
}
