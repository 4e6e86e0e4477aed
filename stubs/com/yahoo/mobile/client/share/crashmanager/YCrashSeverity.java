// Stand-in for the maker's absent library share.crashmanager, written from its callers.
package com.yahoo.mobile.client.share.crashmanager;

public enum YCrashSeverity {
    FATAL, ERROR, WARNING, INFO, DEBUG
}
