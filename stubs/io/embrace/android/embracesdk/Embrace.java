// Stand-in for the Embrace Android SDK (io.embrace:embrace-android-sdk), which no registry serves;
// written from its callers. Telemetry is not sent anywhere: calls are accepted and dropped.
package io.embrace.android.embracesdk;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class Embrace {
    private static final Embrace INSTANCE = new Embrace();

    private final String deviceId = UUID.randomUUID().toString();

    private Embrace() {
    }

    public static Embrace getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addBreadcrumb(String message) {
    }

    public void logMessage(String message, Severity severity, Map<String, ?> properties) {
    }

    public void logException(Throwable throwable, Severity severity) {
    }

    public boolean addSessionProperty(String key, String value, boolean permanent) {
        return true;
    }

    public void setUserIdentifier(String userId) {
    }

    public void setUsername(String username) {
    }
}
