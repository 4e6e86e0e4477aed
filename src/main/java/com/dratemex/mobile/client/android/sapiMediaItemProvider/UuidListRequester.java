/*
 * Builds one request for several items, using the uuid list on the item's identifier, and passes
 * along the maximum screen width. An empty list falls back to the factory's default request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

@InternalApi
class UuidListRequester extends BaseMediaItemRequester {

    public UuidListRequester(SapiMediaItem mediaItem,
                             VideoAPITelemetryListener videoAPITelemetryListener,
                             MediaItemResponseListener mediaItemResponseListener) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener);
    }

    /**
     * Calls getMediaItemIdentifier() with no null check. MediaItemRequesterFactory creates this
     * class only when the identifier and its uuid list are non-null, so that is a precondition for
     * any other caller.
     */
    @Override
    public SapiMediaItemRequest buildRequest() {
        return SapiMediaItemRequestFactory
                .createListRequest(getItem(), getItem().getMediaItemIdentifier().getUuidList(),
                                   ScreenDimensionUtils.getMaxScreenWidth(), getTelemetryListener(),
                                   getResponseListener());
    }
}
