/*
 * Thin static wrappers over android.util.Log. Calls without a tag use the fixed app tag and calls
 * with one pass it through, while the method name picks the priority: info, debug, warn or error.
 */
package app.common;

import android.util.Log;

/**
 * The app's one log: every class writes through here, under its own tag or the app's.
 */
public final class AppLog {
    private static final String TAG = "GCClient";

    private AppLog() {
    }

    /**
     * Writes at info level under the app tag, which is the same output as info(String).
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * String.valueOf turns a null exception message into the text "null", so the throwable is
     * still logged with its stack trace.
     */
    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Logs only the throwable, at warn level, with no message of its own.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
