// Stand-in for the maker's absent library share.logging, written from its callers: writes through
// android.util.Log the messages at or above the level set.
package com.yahoo.mobile.client.share.logging;

public final class Log {

    /** The lowest level written, on android.util.Log's scale (VERBOSE = 2 ... ASSERT = 7). */
    public static int sLogLevel = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void v(String tag, String message) {
        if (sLogLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (sLogLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, message, throwable);
    }

    public static void d(String tag, String message) {
        if (sLogLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (sLogLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        if (sLogLevel <= android.util.Log.INFO) android.util.Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (sLogLevel <= android.util.Log.INFO) android.util.Log.i(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        if (sLogLevel <= android.util.Log.WARN) android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (sLogLevel <= android.util.Log.WARN) android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, message, throwable);
    }

    /**
     * The message formatted with the arguments, as by String.format.
     */
    public static void e(String tag, String format, Object... args) {
        if (sLogLevel <= android.util.Log.ERROR) android.util.Log.e(tag, String.format(format, args));
    }
}
