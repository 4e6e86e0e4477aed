/*
 * Chooses which requester subclass will build the request for an item, based on which fields of
 * its identifier are set. A separate method builds recommended-items requesters with an explicit
 * image size and count. Both methods only construct objects and do no network work.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

@InternalApi
class MediaItemRequesterFactory {

    @NonNull
    static BaseMediaItemRequester createRequester(
            @NonNull SapiMediaItem mediaItem,
            VideoAPITelemetryListener videoAPITelemetryListener,
            MediaItemResponseListener mediaItemResponseListener) {
        // Checks run in priority order: a uuid list wins over a channel id or channel name, and
        // those win over the plain id. For example, an identifier with both a uuid list and a
        // channel id gets a UuidListRequester.
        if (mediaItem.getMediaItemIdentifier() != null) {
            if (mediaItem.getMediaItemIdentifier().getUuidList() != null) {
                return new UuidListRequester(mediaItem, videoAPITelemetryListener,
                                             mediaItemResponseListener);
            } else if (mediaItem.getMediaItemIdentifier().getChannelId() != null
                    || mediaItem.getMediaItemIdentifier().getChannelName() != null) {
                // Uses the three-argument constructor, unlike createRecommendedRequester, which
                // passes an explicit image size and count.
                return new RecommendedMediaItemsRequester(mediaItem, videoAPITelemetryListener,
                                                          mediaItemResponseListener);
            } else {
                return new IdRequester(mediaItem, videoAPITelemetryListener,
                                       mediaItemResponseListener);
            }
        }

        // Reached only when the item has no identifier; callers then get null and no requester.
        return null;
    }

    @NonNull
    static RecommendedMediaItemsRequester createRecommendedRequester(SapiMediaItem mediaItem,
                                                                     VideoAPITelemetryListener videoAPITelemetryListener,
                                                                     MediaItemResponseListener
                                                                             mediaItemResponseListener,
                                                                     int imageSize, int count) {
        return new RecommendedMediaItemsRequester(mediaItem, videoAPITelemetryListener,
                                                  mediaItemResponseListener, imageSize, count);
    }
}
