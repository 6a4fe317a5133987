/*
 * Wraps android.util.Log under the image loader library's tag. Info, warn and error print whenever
 * logging is on; debug prints only after setDebugEnabled(true).
 */
package app.util;

import android.util.Log;

public final class Logger {
    /**
     * {@value android.util.Log#ERROR}
     */
    private static final int ERROR = Log.ERROR;
    /**
     * {@value android.util.Log#WARN}
     */
    private static final int WARN = Log.WARN;
    /**
     * {@value android.util.Log#INFO}
     */
    private static final int INFO = Log.INFO;

    /**
     * {@value android.util.Log#DEBUG}
     */
    private static final int DEBUG = Log.DEBUG;

    private static final String LOG_TAG = com.nostra13.universalimageloader.core.ImageLoader.TAG;

    /**
     * Volatile, so a flag set on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debugEnabled;
    private static volatile boolean loggingEnabled = true;

    private static void logPrint(int level, Throwable ex, String msg, Object... args) {
        if (!loggingEnabled) {
            return;
        }

        // Formatting only runs when arguments are given, so a message containing % with no
        // arguments prints unchanged.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }

        String logMsg = msg;
        if (ex != null) {
            // With no message, the exception's own message is used. The stack trace is always
            // appended on a new line.
            if (msg == null) logMsg = ex.getMessage();
            logMsg = String.format("%1$s\n%2$s", logMsg, Log.getStackTraceString(ex));
        }

        Log.println(level, LOG_TAG, logMsg);
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            logPrint(DEBUG, null, message, args);
        }
    }

    public static void info(String message, Object... args) {
        logPrint(INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        logPrint(WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        logPrint(ERROR, null, message, args);
    }

    public static void logException(Throwable ex) {
        // Passes a null message so that logPrint falls back to the exception's message.
        logPrint(ERROR, ex, null, new Object[0]);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }
}
