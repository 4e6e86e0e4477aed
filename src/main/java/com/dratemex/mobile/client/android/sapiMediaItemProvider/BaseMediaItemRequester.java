/*
 * Holds the media item and the two listeners a concrete requester needs, and leaves building the
 * actual request to subclasses through buildRequest. Subclasses read these values only through the
 * package-private getters. Because the fields are final, each requester stays bound to one item
 * and one listener pair for its whole life.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

@InternalApi
abstract class BaseMediaItemRequester {

    private final SapiMediaItem item;
    private final VideoAPITelemetryListener telemetryListener;
    private final MediaItemResponseListener responseListener;

    /**
     * Only the item is annotated non-null. Either listener may be null; it is stored as given and
     * handed on unchanged to whatever request the subclass builds.
     */
    public BaseMediaItemRequester(@NonNull SapiMediaItem item,
                                  VideoAPITelemetryListener videoAPITelemetryListener,
                                  MediaItemResponseListener mediaItemResponseListener) {
        this.item = item;
        this.telemetryListener = videoAPITelemetryListener;
        this.responseListener = mediaItemResponseListener;
    }

    SapiMediaItem getItem() {
        return item;
    }

    MediaItemResponseListener getResponseListener() {
        return responseListener;
    }

    VideoAPITelemetryListener getTelemetryListener() {
        return telemetryListener;
    }

    /**
     * Builds the request used to fetch the media item.
     *
     * @return null when required parameters are missing.
     */
    @Nullable
    public abstract SapiMediaItemRequest buildRequest();

}
