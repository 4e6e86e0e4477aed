/*
 * Delivers the items recommended for a media item with the parent's handling unchanged.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * Answers the items recommended for a media item.
 */
@SuppressWarnings("rawtypes")
public class RecommendedMediaItemsCallbackListener extends MediaItemCallbackListener {

    /**
     * Takes the telemetry listener before the response listener, the reverse of the parent's
     * order, and swaps them back when calling it.
     */
    public RecommendedMediaItemsCallbackListener(SapiMediaItem mediaItem,
                                                 VideoAPITelemetryListener telemetryListener,
                                                 MediaItemResponseListener responseListener,
                                                 String url) {
        super(mediaItem, responseListener, telemetryListener, url);
    }
}
