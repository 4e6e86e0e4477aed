/*
 * Reports each call to the video API that resolves media items, and each error from it. Both
 * callbacks default to doing nothing, so an implementer overrides only the ones it needs. The
 * nested Base fans each callback out to every listener registered through ListenerBroadcaster, so
 * one instance can stand in for many.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.ListenerBroadcaster;

/**
 * Callbacks on the calls to the video API that resolve media items.
 */
public interface VideoAPITelemetryListener<T extends MediaItem> {

    /**
     * Receives the request URL, the measured network latency, the HTTP status code, the response
     * length as a string and the raw response body.
     */
    default void onVideoApiCalled(T mediaItem, String requestUrl, long networkLatency, int statusCode,
                                  String responseLength, String rawString) {
    }

    default void onVideoApiError(T mediaItem, String errorCode, String errorDetails) {
    }

    /**
     * Passes each callback on to the listeners registered with it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    class Base extends ListenerBroadcaster<VideoAPITelemetryListener> implements VideoAPITelemetryListener {

        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String requestUrl, long networkLatency, int statusCode,
                                     String responseLength, String rawString) {
            // Listeners are called in the order getListeners returns them; an exception thrown by
            // one stops the call from reaching the rest.
            for (VideoAPITelemetryListener listener : getListeners()) {
                listener.onVideoApiCalled(mediaItem, requestUrl, networkLatency, statusCode, responseLength, rawString);
            }
        }

        @Override
        public void onVideoApiError(MediaItem mediaItem, String errorCode, String errorDetails) {
            for (VideoAPITelemetryListener listener : getListeners()) {
                listener.onVideoApiError(mediaItem, errorCode, errorDetails);
            }
        }
    }
}
