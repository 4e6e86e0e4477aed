/*
 * Receives one Retrofit call's outcome for the media item it was made for and answers the response
 * listener, with telemetry alongside. A successful response with a body goes through toMediaItems.
 * A non-success code, a missing body or a transport failure goes through onError, which marks the
 * requested item and answers with it alone. Once cancel has run, neither path calls a listener.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the video API's answer for a media item request into media items for its response
 * listener and tells the telemetry listener about the call. A failed call answers the item asked
 * for, with the failure's status code on it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MediaItemCallbackListener implements Callback<SapiMediaItemResponse> {

    private final SapiMediaItem mediaItem;
    private final MediaItemResponseListener responseListener;
    private final VideoAPITelemetryListener telemetryListener;
    private final String url;
    // Taken when the listener is built, so the latency sent to telemetry also counts any time
    // before the call is enqueued.
    private final long startTime = SystemClock.elapsedRealtime();
    // Volatile so that a cancel from another thread is seen by the delivery callbacks.
    private volatile boolean cancelled;

    public MediaItemCallbackListener(SapiMediaItem mediaItem,
                                     MediaItemResponseListener responseListener,
                                     VideoAPITelemetryListener telemetryListener,
                                     String url) {
        this.mediaItem = mediaItem;
        this.responseListener = responseListener;
        this.telemetryListener = telemetryListener;
        this.url = url;
    }

    /**
     * After this the response listener is not called.
     */
    void cancel() {
        cancelled = true;
    }

    @Override
    public void onResponse(@NonNull Call<SapiMediaItemResponse> call,
                           @NonNull Response<SapiMediaItemResponse> response) {
        if (cancelled) {
            return;
        }
        SapiMediaItemResponse body = response.body();
        if (!response.isSuccessful() || body == null) {
            // A body-less success and an HTTP error both land here, so telemetry gets
            // onVideoApiError, not onVideoApiCalled, with the code as text, for example "404".
            onError(String.valueOf(response.code()), response.message());
            return;
        }
        if (telemetryListener != null) {
            telemetryListener.onVideoApiCalled(mediaItem, url,
                    SystemClock.elapsedRealtime() - startTime, response.code(),
                    response.headers().get("Content-Length"), null);
        }
        responseListener.onMediaItemsAvailable(body.toMediaItems());
    }

    @Override
    public void onFailure(@NonNull Call<SapiMediaItemResponse> call, @NonNull Throwable throwable) {
        if (!cancelled) {
            // A transport failure has no HTTP code, so the status passed on is "-1", with the
            // throwable's text as details.
            onError(String.valueOf(-1), throwable.toString());
        }
    }

    private void onError(String statusCode, String details) {
        if (telemetryListener != null) {
            telemetryListener.onVideoApiError(mediaItem, statusCode, details);
        }
        // Changes the requested item itself, so its holders see the error code too; that item is
        // then the only one answered.
        mediaItem.setStatusCode(statusCode);
        List<SapiMediaItem> items = Collections.singletonList(mediaItem);
        responseListener.onMediaItemsAvailable(items);
    }
}
