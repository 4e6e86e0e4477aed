/*
 * Stand-in for the remote-config SDK's value reader (the maker's library is absent), written from
 * its callers. A value is read from the configuration snapshots the config manager holds for the
 * domain: the "latest" getters read the newest snapshot, the others the one the session started
 * with. A key that no snapshot holds answers the caller's default.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.SnapShots;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config {

    public enum CachePolicy {
        UseLocalCacheNoDisqualification
    }

    private final Context context;
    private final String domain;
    private final Object lock;
    private final SnapShots snapShots;

    public Config(Context context, String domain, Object lock, SnapShots snapShots) {
        this.context = context;
        this.domain = domain;
        this.lock = lock;
        this.snapShots = snapShots;
    }

    private Object value(String key, boolean latest) {
        if (snapShots == null) {
            return null;
        }
        synchronized (lock) {
            return snapShots.getValue(domain, key, latest);
        }
    }

    private boolean booleanValue(String key, boolean defaultValue, boolean latest) {
        Object value = value(key, latest);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    private String stringValue(String key, String defaultValue, boolean latest) {
        Object value = value(key, latest);
        return value != null ? value.toString() : defaultValue;
    }

    private Number numberValue(String key, Number defaultValue) {
        Object value = value(key, true);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return booleanValue(key, defaultValue, false);
    }

    public String getString(String key, String defaultValue) {
        return stringValue(key, defaultValue, false);
    }

    public JSONObject getJSONObject(String key) {
        Object value = value(key, false);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = value(key, false);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public boolean getLatestBoolean(String key) {
        return getLatestBoolean(key, false);
    }

    public boolean getLatestBoolean(String key, boolean defaultValue) {
        return booleanValue(key, defaultValue, true);
    }

    public String getLatestString(String key, String defaultValue) {
        return stringValue(key, defaultValue, true);
    }

    public int getLatestInt(String key, int defaultValue) {
        return numberValue(key, defaultValue).intValue();
    }

    public long getLatestLong(String key, long defaultValue) {
        return numberValue(key, defaultValue).longValue();
    }

    public float getLatestFloat(String key, float defaultValue) {
        return numberValue(key, defaultValue).floatValue();
    }

    public double getLatestDouble(String key, double defaultValue) {
        return numberValue(key, defaultValue).doubleValue();
    }

    public JSONObject getLatestJSONObject(String key) {
        Object value = value(key, true);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getLatestJSONArray(String key) {
        Object value = value(key, true);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
