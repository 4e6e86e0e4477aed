/*
 * Builds custom-parameter maps and sends analytics events through the analytics library, tagging
 * every logged event with the SDK name, version and OS keys. The static add helpers each put keys
 * into a caller's map, creating a new HashMap when given null, and return that map so calls can be
 * chained before it reaches logEvent or logSampled. A lazily created singleton carries the logging
 * methods. ThemeMapper turns theme names into reporting values, and ElapsedTimer measures a
 * duration on the monotonic clock.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Logs analytics events through {@link OathAnalytics}.
 */
class AnalyticsHelper {
    /**
     * Volatile so that the unlocked null check in getInstance sees an instance published by
     * createInstance on another thread.
     */
    static volatile AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    /**
     * Synchronized and re-checks null, so racing first callers build only one instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
    }

    /**
     * Mutates and returns the given map. Callers must use the returned value, because a null input
     * produces a new map.
     */
    static Map<String, Object> addOrigin(@Nullable Map<String, Object> params, String origin) {
        if (params != null) {
            params.put("p_e_origin", origin);
        } else {
            params = new HashMap<>();
            params.put("p_e_origin", origin);
        }

        return params;
    }

    /**
     * A null or empty URI string adds nothing and returns params unchanged, possibly still null.
     * For a URI with a query string, _w keeps the scheme, authority and path and drops the query.
     */
    static Map<String, Object> addUriParts(@Nullable Map<String, Object> params, String uriString) {
        if (!Util.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);

            if (params != null) {
                params.put("p_path", uri.getPath());
                params.put("p_host", uri.getHost());
                params.put("_w", buildBaseUrl(uri));
            } else {
                params = new HashMap<>();
                params.put("p_path", uri.getPath());
                params.put("p_host", uri.getHost());
                params.put("_w", buildBaseUrl(uri));
            }
        }

        return params;
    }

    /**
     * Falls back per part. An empty language becomes Locale.ENGLISH's string and an empty country
     * becomes Locale.US's string, so language "fr" with no country gives "fr-en_US".
     */
    static Map<String, Object> addLocale(@Nullable Map<String, Object> params) {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        String language = (!TextUtils.isEmpty(languageCode)) ? languageCode : Locale.ENGLISH.toString();
        String countryCode = locale.getCountry();
        String country = (!TextUtils.isEmpty(countryCode)) ? countryCode : Locale.US.toString();
        String localeValue = language + "-" + country;

        if (params != null) {
            params.put("locale", localeValue);
            return params;
        }

        params = new HashMap<>();
        params.put("locale", localeValue);
        return params;
    }

    static Map<String, Object> addFlowType(@Nullable Map<String, Object> params, String flowTypeValue) {
        if (params != null) {
            params.put("p_flow_type", flowTypeValue);
        } else {
            params = new HashMap<>();
            params.put("p_flow_type", flowTypeValue);
        }

        return params;
    }

    /**
     * Same contract as the other add helpers (null becomes a new map), written with a single put.
     */
    static Map<String, Object> addAction(@Nullable Map<String, Object> params, String action) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("p_action", action);

        return params;
    }

    /**
     * Double-checked lazy initialisation: the unsynchronized read avoids locking once the instance
     * exists.
     */
    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            createInstance();
        }

        return instance;
    }

    /**
     * Builds base url without any query parameters.
     *
     * @param uri any uri
     * @return the uri with scheme, authority and path only
     */
    static String buildBaseUrl(Uri uri) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.authority(uri.getAuthority());
        builder.path(uri.getPath());
        return builder.build().toString();
    }

    /**
     * A separate method so tests can supply a Random with a fixed sequence.
     */
    @VisibleForTesting
    Random createRandom() {
        return new Random();
    }

    /**
     * Uses a fresh map, so no caller parameters are included. error_code and p_e_msg go alongside
     * the SDK keys.
     */
    void logError(String type, int errorCode, String message) {
        final EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.40.0");
        customParams.put("p_os", "p_android");
        customParams.put("error_code", errorCode);
        customParams.put("p_e_msg", message);
        paramMap.customParams(customParams);
        OathAnalytics.logEvent(type, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, paramMap);
    }

    /**
     * Writes the SDK and error keys into the caller's own map, overwriting any entries with the
     * same names.
     */
    void logErrorWithParams(String type, int errorCode, String message, @Nullable Map<String, Object> params) {
        final EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sdk_ver", "8.40.0");
        params.put("p_os", "p_android");
        params.put("error_code", errorCode);
        params.put("p_e_msg", message);
        paramMap.customParams(params);
        OathAnalytics.logEvent(type, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, paramMap);
    }

    /**
     * Same as logError but without an error_code key.
     */
    void logErrorMessage(String type, String message) {
        final EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.40.0");
        customParams.put("p_os", "p_android");
        customParams.put("p_e_msg", message);
        paramMap.customParams(customParams);
        OathAnalytics.logEvent(type, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, paramMap);
    }

    /**
     * The caller's map is mutated with the SDK keys before logging. A null map becomes a map
     * holding only those two keys.
     */
    void logEvent(String type, @Nullable Map<String, Object> params) {
        final EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sdk_ver", "8.40.0");
        params.put("p_os", "p_android");

        paramMap.customParams(params);

        OathAnalytics.logEvent(type, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, paramMap);
    }

    /**
     * Logs with probability percent/100. nextInt(100) returns 0..99, so percent 25 passes for
     * draws 0..24 (25 of 100 values), and percent 100 always logs. Values outside 1..100 throw
     * before any draw.
     */
    void logSampled(String type, @Nullable Map<String, Object> params, int percent) {
        if (percent < 1 || percent > 100) {
            throw new IllegalArgumentException("Sampling percentage must be between 1 and 100, inclusive");
        }

        if (percent > createRandom().nextInt(100)) {
            logEvent(type, params);
        }
    }

    /**
     * Unrecognised theme strings map to the unknown value. A null theme throws, as any switch on a
     * null String does.
     */
    static class ThemeMapper {
        static String mapThemeToResource(String theme) {
            switch (theme) {
                case "device_dark":
                    return "phnx_theme_device_dark";
                case "device_light":
                    return "phnx_theme_device_light";
                case "dark":
                    return "phnx_theme_force_dark";
                case "light":
                    return "phnx_theme_force_light";
                default:
                    return "phnx_theme_unknown";
            }
        }
    }

    /**
     * Measures real time, including deep sleep. start must run before stop, and getElapsed returns
     * 0 until stop has run.
     */
    static class ElapsedTimer {

        private long startTime;
        private long elapsedTime;
        private String name;

        ElapsedTimer(String name) {
            this.name = name;
        }

        void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Measures from the last start, so calling stop twice reports the longer span.
         */
        void stop() {
            elapsedTime = SystemClock.elapsedRealtime() - startTime;
        }

        long getElapsed() {
            return elapsedTime;
        }

        String getName() {
            return name;
        }
    }
}
