package com.quatador.mobile.ads.sponsoredmoments.impl.ads.core.log;

import android.text.TextUtils;
import android.util.Log;

public final class SMlog {

    private static boolean logDisabled;

    private static int logLevel = Log.WARN;

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    /**
     * Set logging enabled.
     */
    public static void enableLog() {
        logDisabled = false;
    }

    /**
     * Set logging disabled.
     */
    public static void disableLog() {
        logDisabled = true;
    }

    /**
     * Sets the log level value to control logging
     *
     * @param level
     *         Log level
     */
    public static void setLogLevel(final int level) {
        logLevel = level;
    }

    /**
     * @return Log level value
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Get logging status.
     *
     * @return true if logging enabled.
     */
    public static boolean getLoggingEnabled() {
        return !logDisabled;
    }

    //region Logger

    /**
     * Log a message
     *
     * @param tag
     *            the tag to send to the log
     * @param msg
     *            the message to send to the log
     */
    public static void p(int type,final String tag, final String msg) {
        // Prints only when setInternalLogging(true) has been called.
        logInternal(type,tag, msg);
    }

    /*
     * Log a message with the Throwable info.
     *
     * @param tag
     *            the tag to send to the log
     * @param msg
     *            the message to send to the log
     * @param tr
     *            the Throwable object
     */
    public static void p(int type, String tag, String msg, Throwable tr) {
        logWithStack(type, tag, msg, tr);
    }

    /**
     * Log a message with the Throwable info.
     *
     * @param tag
     *            the tag to send to the log
     * @param msg
     *            the message to send to the log
     * @param tr
     *            the Throwable object
     */
    private static void logWithStack(int level, String tag, String msg, Throwable tr) {
        // The stack trace is appended after a newline, so it is chunked together with the message.
        logInternal(level, tag, msg + "\n" + Log.getStackTraceString(tr));
    }


    /**
     * Log a string. The string is split into chunks of MAX_LOGSTRING_LENGTH(4000) characters.
     *
     * @param level
     *            the priority(error level) for the message
     * @param tag
     *            the tag for the message
     * @param str
     *            the actual message to be logged, this could be a sequence of characters
     */
    private static void printChunked(int level, String tag, String str) {
        // Logcat cuts very long entries, so the text is printed in 4000-character pieces. Example:
        // 9000 characters become lines of 4000, 4000 and 1000.
        int MAX_LOGSTRING_LENGTH = 4000;
        if (!internalLogging)
        {
        	tag = "SMAgent";
        }
        // A null or empty message prints nothing.
        int strlen = TextUtils.isEmpty(str) ? 0 : str.length();
        for (int i = 0; i < strlen; i += MAX_LOGSTRING_LENGTH) {
            int endIndex = i + MAX_LOGSTRING_LENGTH;
            if (endIndex > strlen) {
                endIndex = strlen;
            }
            // Stops at the first piece that Log.println reports as not written.
            if (Log.println(level, tag, str.substring(i, endIndex)) <= 0) {
                break;
            }
        }
    }

    /**
     * Log is printed only if internal logging is enabled.
     *
     * @param type
     *            the priority(error level) for the message
     * @param tag
     *            the tag for the message
     * @param msg
     *            the actual message to be logged, this could be a sequence of characters
     */
    private static void logInternal(int type,String tag, String msg) {
    	// Off by default, so nothing is printed until setInternalLogging(true) is called.
    	if (internalLogging == true && !logDisabled && type >= logLevel)
    		printChunked(type, tag, msg);
    }
    
    private static boolean internalLogging = false;
    
    public static void setInternalLogging(boolean value)
    {
    	internalLogging = value;
    }
    
    public static boolean getInternalLogging()
    {
    	return internalLogging;
    }

    //endregion
}
