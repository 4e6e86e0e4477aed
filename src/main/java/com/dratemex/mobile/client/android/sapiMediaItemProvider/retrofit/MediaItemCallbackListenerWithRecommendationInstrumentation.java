/*
 * Delivers the media items fetched for recommendations with its parent's success, error and cancel
 * handling unchanged.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

/**
 * Answers the media items of the recommendations that a first request gave.
 */
@SuppressWarnings("rawtypes")
public class MediaItemCallbackListenerWithRecommendationInstrumentation extends MediaItemCallbackListener {

    /**
     * Takes the telemetry listener before the response listener, the reverse of the parent's
     * order, and passes them on in the parent's order. Callers must follow this order, not the
     * parent's.
     */
    public MediaItemCallbackListenerWithRecommendationInstrumentation(SapiMediaItem mediaItem,
                                                                      VideoAPITelemetryListener telemetryListener,
                                                                      MediaItemResponseListener responseListener,
                                                                      String url,
                                                                      List<SapiMediaItem> recommendations) {
        super(mediaItem, responseListener, telemetryListener, url);
    }
}
