/*
 * Stand-in for the remote-config SDK's analytics hook (the maker's analytics service is not
 * rebuilt), written from ConfigManagerImpl's calls.
 */
package com.yahoo.android.yconfig.internal.analytics;

import java.util.Map;

public interface Analytics {

    String PARAM_DETAIL = "detail";

    String EXP_BATCH_PARAM_NAME = "_yctpp";

    void setBatchParams(String key, String value);

    void setTestBatchParams(String testPP);

    void removeGlobalParameterWithKey(String key);

    void logEvent(String type, Map<String, Object> params);

    void logBadCacheEvent(int code, Map<String, Object> params);

    String getDeviceID();

    String getAdvertiserID();

    String getAndroidID();
}
