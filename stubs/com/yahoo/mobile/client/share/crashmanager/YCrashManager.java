// Stand-in for the maker's absent library share.crashmanager, written from its callers: records
// breadcrumbs, tags and handled exceptions locally (kept in memory and written to the log); it
// sends no report anywhere.
package com.yahoo.mobile.client.share.crashmanager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public final class YCrashManager {

    private static final String TAG = "YCrashManager";
    private static final int MAX_BREADCRUMBS = 100;
    private static final int MAX_EXCEPTIONS = 50;

    private static final Deque<String> breadcrumbs = new ArrayDeque<>();
    private static final Deque<Throwable> exceptions = new ArrayDeque<>();
    private static final Map<String, String> tags = new LinkedHashMap<>();

    private YCrashManager() {
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        if (breadcrumbs.size() == MAX_BREADCRUMBS) breadcrumbs.removeFirst();
        breadcrumbs.addLast(breadcrumb);
    }

    public static synchronized void setTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void addTags(Map<String, String> newTags) {
        tags.putAll(newTags);
    }

    public static void logHandledException(Throwable throwable) {
        logException(throwable, YCrashSeverity.ERROR);
    }

    public static synchronized void logException(Throwable throwable, YCrashSeverity severity) {
        if (exceptions.size() == MAX_EXCEPTIONS) exceptions.removeFirst();
        exceptions.addLast(throwable);
        android.util.Log.w(TAG, "Handled exception (" + severity + "), tags " + tags
                + ", last breadcrumb " + breadcrumbs.peekLast(), throwable);
    }
}
