// Stand-in for the Embrace Android SDK (io.embrace:embrace-android-sdk), which no registry serves;
// written from its callers.
package io.embrace.android.embracesdk;

public enum Severity {
    INFO,
    WARNING,
    ERROR
}
