/*
 * Keeps one process-wide store of long values over the SharedPreferences file
 * smad_global_settings. Values are read and written by a plain key or by two keys joined with
 * joinKey. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.quatador.mobile.ads.sponsoredmoments.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SMAdSharedStore {
    public static final String STORE_FILE_NAME = "smad_global_settings";
    public static final String KEY_PLAYABLE_MOMENTS_MAX_DWELL_TIME = "key_playable_moments_max_dwell_time";
    public static final String KEY_SPONSORED_MOMENTS_AD_LAST_SEEN_TIMESTAMP = "key_sponsored_moments_ad_last_seen_timestamp";
    public static final String KEY_MM_WATERFALL_AD_LAST_SEEN_TIMESTAMP = "key_mobile_moments_waterfall_ad_last_seen_timestamp";


    private SharedPreferences preferences;
    /**
     * volatile lets the double-checked getInstance publish a fully built store to other threads.
     */
    private static volatile SMAdSharedStore instance;

    private SMAdSharedStore(Context context) {
        preferences = context.getSharedPreferences(STORE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return concat {key1}+"-"+{key2} if neither key is empty,
     * otherwise key1
     */
    private String joinKey(final String key1, final String key2) {
        return TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2) ? key1 :key1 + '-' + key2;
    }

    synchronized private SharedPreferences getPreferences(){
        return preferences;
    }

    /**
     * Only the first call's Context is used; later Contexts are ignored once the instance exists.
     */
    public static SMAdSharedStore getInstance(Context context){
        if(instance == null){
            synchronized (SMAdSharedStore.class){
                if(instance == null)
                    instance = new SMAdSharedStore(context);
            }
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Example: key1 "a" and key2 "b" read "a-b"; with key2 empty it reads "a", the same entry
     * getLong("a", d) uses.
     */
    public long getLong(String key1, String key2, long defaultValue) {
        return getPreferences().getLong(joinKey(key1, key2), defaultValue);
    }

    public void setLong(String key1, String key2, long value) {
        getPreferences().edit().putLong(joinKey(key1, key2), value).apply();
    }
}
