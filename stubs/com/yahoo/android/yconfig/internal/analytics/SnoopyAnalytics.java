/*
 * Stand-in for the remote-config SDK's analytics sender (the maker's analytics service is not
 * rebuilt): the batch parameters are kept in memory and events are written to the log. It knows
 * no device ids, so the transport takes them from the cookie provider.
 */
package com.yahoo.android.yconfig.internal.analytics;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SnoopyAnalytics implements Analytics {

    private final Map<String, String> batchParams = new ConcurrentHashMap<>();

    @Override
    public void setBatchParams(String key, String value) {
        if (key != null && value != null) {
            batchParams.put(key, value);
        }
    }

    @Override
    public void setTestBatchParams(String testPP) {
        setBatchParams(EXP_BATCH_PARAM_NAME, testPP);
    }

    @Override
    public void removeGlobalParameterWithKey(String key) {
        batchParams.remove(key);
    }

    @Override
    public void logEvent(String type, Map<String, Object> params) {
        Log.d("YCONFIG", "event " + type + " " + params + " " + batchParams);
    }

    @Override
    public void logBadCacheEvent(int code, Map<String, Object> params) {
        Log.w("YCONFIG", "bad cache " + code + " " + params);
    }

    @Override
    public String getDeviceID() {
        return "";
    }

    @Override
    public String getAdvertiserID() {
        return "";
    }

    @Override
    public String getAndroidID() {
        return "";
    }
}
