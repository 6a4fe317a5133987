/*
 * Stream helpers: a close that swallows errors, and a buffered copy that a progress callback can
 * cut short.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // Ignore
        }
    }

    private static boolean shouldAbort(ProgressCallback callback, int current, int total) {
        if (callback != null) {
            if (!callback.shouldContinue(current, total)) {
                // A stop request is honoured only below 75%. With a total of 1000, a refusal at
                // 800 bytes is ignored and loading goes on. The total is never 0, because
                // copyStream substitutes a default.
                if (current * 100 / total < 75) return true;   // keep loading if 75% is already done
            }
        }
        return false;
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, ProgressCallback callback, int bufferSize) throws IOException {
        int size = inputStream.available();
        // available() is only an estimate. When it gives 0, 512,000 bytes is assumed as the total
        // for progress.
        if (size <= 0) size = (500 * 1024);
        byte[] buffer = new byte[bufferSize];

        if (shouldAbort(callback, 0, size)) return false;

        for (int value = 0, total = 0; (value = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
            outputStream.write(buffer, 0, value);
            total += value;
            // Returning false leaves the output partly written and unflushed. The caller still
            // owns and closes both streams.
            if (shouldAbort(callback, total, size)) return false;
        }
        outputStream.flush();
        return true;
    }

    public interface ProgressCallback {
        boolean shouldContinue(int loaded, int total);
    }
}
