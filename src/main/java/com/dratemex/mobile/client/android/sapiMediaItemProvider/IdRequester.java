/*
 * Builds a single-item request keyed by the identifier's id, or returns null when the item, its
 * identifier or the id is missing. Audio-only items go through the request factory's id request.
 * Other items go through its item request, which is also given the maximum screen width.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.util.Log;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

@InternalApi
class IdRequester extends BaseMediaItemRequester {

    private static final String LOG_TAG = "c";

    public IdRequester(SapiMediaItem mediaItem,
                       VideoAPITelemetryListener videoAPITelemetryListener,
                       MediaItemResponseListener mediaItemResponseListener) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener);
    }

    @Override
    @Nullable
    public SapiMediaItemRequest buildRequest() {
        // Logs this requester's toString at debug level before any check, so every call is logged,
        // including those that end by returning null.
        Log.d(LOG_TAG, "getMediaItemFetchRequest " + this);

        SapiMediaItem mediaItem = getItem();

        //Sanity check
        if (mediaItem == null) {
            return null;
        }

        // Both checks are needed because the factory methods call getMediaItemIdentifier().getId()
        // without null checks; passing this point guarantees they receive a non-null identifier
        // and id.
        if (mediaItem.getMediaItemIdentifier() == null
                || mediaItem.getMediaItemIdentifier().getId() == null) {
            return null;
        }

        // The two factory calls take the listeners in opposite order: createIdRequest takes the
        // response listener first, createItemRequest takes the telemetry listener first.
        if (mediaItem.isAudioOnly()) {
            return SapiMediaItemRequestFactory
                    .createIdRequest(mediaItem, getResponseListener(), getTelemetryListener());
        }

        return SapiMediaItemRequestFactory
                .createItemRequest(mediaItem, ScreenDimensionUtils.getMaxScreenWidth(),
                                   getTelemetryListener(), getResponseListener());
    }
}
