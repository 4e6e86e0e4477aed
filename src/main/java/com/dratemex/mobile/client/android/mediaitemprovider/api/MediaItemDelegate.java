package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Resolves media items at the video service: one item, a list of ids, or the recommendations
 * for an item.
 *
 * @param <T> the media item type
 * @param <C> the recommendations configuration
 * @param <R> the request that the calls start
 */
@SuppressWarnings("rawtypes")
public interface MediaItemDelegate<T extends MediaItem, C, R extends MediaItemRequest> {

    R getMediaItem(VideoAPITelemetryListener telemetryListener, T item,
                   MediaItemResponseListener<T> responseListener);

    R getMediaItemList(VideoAPITelemetryListener telemetryListener, T item, List<String> idList,
                       MediaItemResponseListener<T> responseListener);

    void getPingInformation(long version, long playerId, T item, PingResponseListener pingResponseListener);

    boolean isRecommendationSupported();

    R getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener, T item,
                               MediaItemResponseListener<T> responseListener, C config);
}
