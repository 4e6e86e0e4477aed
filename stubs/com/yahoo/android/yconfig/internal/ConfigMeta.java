/*
 * Stand-in for the remote-config SDK's metadata store (the maker's library is absent), written from
 * its callers: the switches (experimentation, debug, fetch interval) and what the last successful
 * fetch saw (time, app version, OS version, locale), kept in preferences.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class ConfigMeta {

    private static final String KEY_EXPERIMENTATION = "experimentationEnabled";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_FETCH_INTERVAL = "fetchInterval";
    private static final String KEY_LAST_FETCH = "lastSuccessfulFetch";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_RETRY = "retry";

    private final Context context;
    private final SharedPreferences preferences;

    public ConfigMeta(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("YCONFIG_META", Context.MODE_PRIVATE);
    }

    public boolean isExperimentationEnabled() {
        return preferences.getBoolean(KEY_EXPERIMENTATION, true);
    }

    public void setExperimentationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_EXPERIMENTATION, enabled).apply();
    }

    public boolean isDebug() {
        return preferences.getBoolean(KEY_DEBUG, false);
    }

    public void setIsDebug(boolean debug) {
        preferences.edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    public long getFetchInterval() {
        return preferences.getLong(KEY_FETCH_INTERVAL, 0);
    }

    public void setFetchInterval(long interval) {
        preferences.edit().putLong(KEY_FETCH_INTERVAL, interval).apply();
    }

    public void clearRetry() {
        preferences.edit().remove(KEY_RETRY).apply();
    }

    /** Records the time together with the app version, OS version and locale it was fetched for. */
    public void recordTimeOfLastSuccessfulFetch(long time) {
        preferences.edit()
                .putLong(KEY_LAST_FETCH, time)
                .putInt(KEY_APP_VERSION, getCurrentAppVersion())
                .putString(KEY_OS_VERSION, getCurrentOSVersion())
                .putString(KEY_LOCALE, getCurrentLocale())
                .apply();
    }

    public long getTimeOfLastSuccessfulFetch() {
        return preferences.getLong(KEY_LAST_FETCH, 0);
    }

    public int getCurrentAppVersion() {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getRecordedAppVersion() {
        return preferences.getInt(KEY_APP_VERSION, 0);
    }

    public String getCurrentOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getRecordedOSVersion() {
        return preferences.getString(KEY_OS_VERSION, getCurrentOSVersion());
    }

    public String getCurrentLocale() {
        return Locale.getDefault().toString();
    }

    public String getRecordedLocale() {
        return preferences.getString(KEY_LOCALE, "");
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    public void clearAllSynchronously() {
        preferences.edit().clear().commit();
    }
}
