// Stand-in for the maker's absent analytics library yi13n, written from its callers: events are
// not sent anywhere. Batch parameters are kept so that they read back.
package com.yahoo.uda.yi13n;

import android.location.Location;
import android.webkit.WebView;

import com.yahoo.data.bcookieprovider.CookieData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YI13N {

    public enum TelemetryEventType {
        TelemetryEventTypeTimeable, TelemetryEventTypeNetworkComm, TelemetryEventTypeParse,
        TelemetryEventTypeViewRender, TelemetryEventTypeImageDownload
    }

    public enum LifeCycleEventType {
        APP_START, APP_STOP, APP_ACTIVE, APP_INACTIVE
    }

    public enum DevMode {
        STAGING, PROD
    }

    /** Hears the status of a flush or a tracking request; 0 is success. */
    public interface CompletionCallback {
        void onCompleted(int status);
    }

    private static final int STATUS_OK = 0;

    private final Map<String, String> batchParams = new ConcurrentHashMap<>();

    YI13N() {
    }

    public void forceRefreshAsync(CompletionCallback callback) {
        // Success reaches the callback at once, on the calling thread and before this method
        // returns, while the library's refresh runs asynchronously and reports later.
        callback.onCompleted(STATUS_OK);
    }

    public void flush() {
    }

    public void setBatchParam(String key, String value) {
        if (value == null) batchParams.remove(key); else batchParams.put(key, value);
    }

    public void setBatchParam(String key, Integer value) {
        setBatchParam(key, value == null ? null : value.toString());
    }

    public void removeBatchParam(String key) {
        batchParams.remove(key);
    }

    public String getBatchParamValue(String key) {
        return batchParams.get(key);
    }

    /** No visit has been recorded by this stand-in: 0. */
    public long getFirstVisitTimestamp() {
        return 0;
    }

    /** No web-view cookie is made by this stand-in: null. */
    public CookieData getCookieData() {
        return null;
    }

    public void logEvent(String eventName, PageParams params) {
    }

    public void logEvent(long spaceId, String eventName, PageParams params) {
    }

    public void logEvent(long spaceId, String eventName, PageParams params, LinkViews views) {
    }

    public void logDirectEvent(String eventName, PageParams params, int sampleRate, String hostName) {
    }

    public void logScreenview(String screenName, PageParams params) {
    }

    public void logScreenview(String screenName, long spaceId, PageParams params) {
    }

    public void logScreenview(String screenName, long spaceId, PageParams params, LinkViews views) {
    }

    public void logClick(long spaceId, PageParams params, ClickInfo clickInfo) {
    }

    public void logLifeCycleEvent(LifeCycleEventType type, PageParams params) {
    }

    public void logLocation(Location location, Map<String, String> customProperties) {
    }

    public void logTelemetry(TelemetryEventType type, String telemetryJson) {
    }

    public void trackWebView(WebView webView, CompletionCallback callback) {
        // The web view is left untouched and success is reported at once on the calling thread,
        // where the library sets up tracking in the web view.
        callback.onCompleted(STATUS_OK);
    }

    public void enableLocationTracking(boolean enabled) {
    }

    public void setCookieValue(String key, String value) {
    }

    public boolean setCustomUID(String value, String key) {
        return true;
    }

    public void setOneTrackProperty(String value) {
    }

    public void setOneTrackProperty(int value) {
    }

    public void setDownloadPartner(String value) {
    }

    public void setDownloadReferrer(String value) {
    }

    public void setDownloadDistributor(String value) {
    }
}
