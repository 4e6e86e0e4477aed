/*
 * Holds the outcome of a video API request for one media item, filled in through chained setters
 * that each return the same event. The response time is fixed when the object is constructed, and
 * setter calls made afterwards do not move it. Fields left unset keep Java defaults: null strings,
 * zero status and latency, and error false.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The video API answered a media item's request, or failed to: the request's URL, latency, HTTP
 * status, response length and body, or the error's code and details. Made when the answer arrives,
 * which is the elapsed-realtime moment it keeps.
 */
public class VideoApiEvent extends TelemetryEventWithMediaItem {

    /**
     * SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, so this
     * value compares with other elapsed-realtime stamps such as PauseRequestedEvent's.
     */
    private final long apiResponseAvailableTime = SystemClock.elapsedRealtime();
    private String requestUrl;
    private long networkLatency;
    @Nullable private String rawString;
    private int statusCode;
    private String responseLength;
    private boolean error;
    private String errorCode;
    private String errorDetails;

    public VideoApiEvent(@NonNull MediaItem mediaItem) {
        // The break item is always null, so getBreakItem on this event returns null.
        super(mediaItem, null);
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_API.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * For example, new VideoApiEvent(item).setStatusCode(200).setNetworkLatency(120) leaves
     * isError false and getErrorCode null.
     */
    public VideoApiEvent setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public VideoApiEvent setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
        return this;
    }

    @Nullable
    public String getRawString() {
        return rawString;
    }

    public VideoApiEvent setRawString(@Nullable String rawString) {
        this.rawString = rawString;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public VideoApiEvent setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public VideoApiEvent setResponseLength(String responseLength) {
        this.responseLength = responseLength;
        return this;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Setting the error flag does not clear statusCode or rawString, so both kinds of fields can
     * be set at once.
     */
    public VideoApiEvent setError(boolean error) {
        this.error = error;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public VideoApiEvent setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public VideoApiEvent setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
        return this;
    }
}
