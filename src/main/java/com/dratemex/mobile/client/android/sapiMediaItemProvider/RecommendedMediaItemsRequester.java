/*
 * Fetches recommendations in two stages. buildRequest makes a fresh internal listener and a
 * recommended request for the given item, start and count (0 and 20 by default), and the caller
 * starts that request. When it answers, the internal listener drops invalid items and, if any
 * remain, starts a second recommendation request built from those items, which reports to the
 * original response listener. createListener must run before createRequest, because the request
 * captures the listener field.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.List;

@InternalApi
class RecommendedMediaItemsRequester extends BaseMediaItemRequester {

    private static final String LOG_TAG = "RecommendedMediaItemsRequester";
    private RecommendedMediaItemsListener listener;
    private static int defaultStart = 0;
    private static int defaultCount = 20;
    private int start;
    private int count;

    public RecommendedMediaItemsRequester(SapiMediaItem item, VideoAPITelemetryListener telemetryListener,
                                          MediaItemResponseListener responseListener) {
        this(item, telemetryListener, responseListener, defaultStart, defaultCount);
    }

    public RecommendedMediaItemsRequester(SapiMediaItem item, VideoAPITelemetryListener telemetryListener,
                                          MediaItemResponseListener responseListener, int start, int count) {
        super(item, telemetryListener, responseListener);
        this.start = start;
        this.count = count;
    }

    /**
     * The first request reports to the internal listener rather than the response listener, so its
     * results are never handed to the caller directly.
     */
    private SapiMediaItemRequest createRequest() {
        return SapiMediaItemRequestFactory.createRecommendedRequest(getItem(),
                ScreenDimensionUtils.getMaxScreenWidth(), getTelemetryListener(),
                listener, start, count);
    }

    /**
     * An empty list, including one emptied by filtering, starts no second request, and in that
     * case the response listener is never called. A null request from the factory is likewise not
     * started.
     */
    private void startRequestWithItems(@NonNull List<SapiMediaItem> mediaItems) {
        if (!mediaItems.isEmpty()) {
            Log.d(LOG_TAG, "getSapiMediaItemFetchRequestWithRecommendedMediaItems " + this);
            SapiMediaItemRequest request = SapiMediaItemRequestFactory.createRecommendationRequest(getItem(),
                    mediaItems, ScreenDimensionUtils.getMaxScreenWidth(), getTelemetryListener(), getResponseListener());
            if (request != null) {
                request.start();
            }
        }
    }

    private void createListener() {
        listener = new RecommendedMediaItemsListener();
    }

    @Override
    public SapiMediaItemRequest buildRequest() {
        Log.d(LOG_TAG, "getMediaItemFetchRequest " + this);
        createListener();
        return createRequest();
    }

    static void onItemsLoaded(RecommendedMediaItemsRequester requester,
                                      List<SapiMediaItem> mediaItems) {
        requester.startRequestWithItems(mediaItems);
    }

    public class RecommendedMediaItemsListener implements MediaItemResponseListener<SapiMediaItem> {

        @Override
        public void onMediaItemsAvailable(List<SapiMediaItem> mediaItems) {
            // Invalid items are removed from the received list before it is passed on, so the
            // emptiness check sees only valid items.
            SapiMediaItemsListUtil.removeInvalidSapiMediaItemsFromList(mediaItems);
            onItemsLoaded(RecommendedMediaItemsRequester.this, mediaItems);
        }
    }
}
