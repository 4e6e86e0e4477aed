// Stand-in for the maker's absent library share.crashmanager, written from its callers: what an
// app-side crash reporter implements to receive breadcrumbs, exceptions and tags.
package com.yahoo.mobile.client.share.crashmanager;

public interface YCrashManagerDelegate {

    void logBreadcrumb(String breadcrumb);

    void logException(Throwable throwable, YCrashSeverity severity);

    void setTag(String key, String value);
}
