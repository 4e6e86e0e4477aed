/*
 * Serves SapiMediaItem fetches by wrapping the caller's listener, building a requester through
 * MediaItemRequesterFactory, starting the built request when it is not null, and returning it. The
 * wrapper copies presentation properties from the requested item onto every SapiMediaItem in a
 * response, then forwards the list. Recommended fetches take their start and count from the
 * config, list fetches first store the id list in the item's identifier, and ping requests are
 * answered at once with null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

/**
 * The {@link MediaItemDelegate} implementation for {@link SapiMediaItem}s.
 */
@InternalApi
public class SapiMediaItemDelegate implements MediaItemDelegate<SapiMediaItem, SapiRecommendationsConfig, SapiMediaItemRequest> {

    /**
     * Static bridge that the anonymous wrapper uses to reach the private copy method on this
     * delegate.
     */
    static void propagateItemProperties(SapiMediaItemDelegate sapiMediaItemDelegate,
                                        SapiMediaItem srcItem, SapiMediaItem targetItem) {
        sapiMediaItemDelegate.copyItemProperties(srcItem, targetItem);
    }

    @Override
    public SapiMediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener,
                                             SapiMediaItem item,
                                             MediaItemResponseListener<SapiMediaItem> responseListener) {
        // The wrapper is built before the identifier check. When the identifier is null, nothing
        // is requested, the method returns null and the response listener is never called.
        MediaItemResponseListener wrapperResponseListener = wrapResponseListener(item, responseListener);
        if (item.getMediaItemIdentifier() == null) {
            return null;
        }
        SapiMediaItemRequest request =
            MediaItemRequesterFactory.createRequester(item, telemetryListener, wrapperResponseListener).buildRequest();
        if (request != null) {
            request.start();
        }
        return request;
    }

    @Override
    public SapiMediaItemRequest getMediaItemList(VideoAPITelemetryListener telemetryListener,
                                                 SapiMediaItem item,
                                                 List<String> idList,
                                                 MediaItemResponseListener<SapiMediaItem> responseListener) {
        // A null or empty id list falls back to a single-item fetch, which applies that method's
        // null-identifier check.
        if (idList == null || idList.isEmpty()) {
            return getMediaItem(telemetryListener, item, responseListener);

        } else {
            // The passed item is changed in place: its identifier is rebuilt with the id list, and
            // the wrapper created next copies properties from this same item.
            item.setMediaItemIdentifier(item.getMediaItemIdentifier().toBuilder()
                .uuidList(idList)
                .build());
            MediaItemResponseListener wrapperResponseListener = wrapResponseListener(item, responseListener);
            SapiMediaItemRequest request =
                MediaItemRequesterFactory.createRequester(item, telemetryListener, wrapperResponseListener).buildRequest();
            if (request != null) {
                request.start();
            }
            return request;
        }
    }

    @Override
    public void getPingInformation(long version, long playerId, SapiMediaItem item, PingResponseListener pingResponseListener) {
        // No request is made; a non-null listener receives onPing(null) synchronously on the
        // calling thread.
        if (pingResponseListener != null) {
            pingResponseListener.onPing(null);
        }
    }

    @Override
    public boolean isRecommendationSupported() {
        return true;
    }

    @Override
    public SapiMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener,
                                                         SapiMediaItem item,
                                                         MediaItemResponseListener<SapiMediaItem> responseListener,
                                                         SapiRecommendationsConfig config) {
        MediaItemResponseListener wrapperResponseListener = wrapResponseListener(item, responseListener);
        // The config supplies the start and count, so it must not be null.
        SapiMediaItemRequest request =
            MediaItemRequesterFactory.createRecommendedRequester(item, telemetryListener, wrapperResponseListener,
                config.getStart(), config.getCount()).buildRequest();
        if (request != null) {
            request.start();
        }
        return request;
    }

    @NonNull
    private MediaItemResponseListener wrapResponseListener(SapiMediaItem item,
                                                           MediaItemResponseListener<SapiMediaItem> responseListener) {
        // Elements that are not SapiMediaItems are forwarded untouched, and the same list object
        // reaches the caller's listener after the copies are made.
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(@NonNull List list) {
                for(Object mediaItem : list) {
                    if (mediaItem instanceof SapiMediaItem) {
                        propagateItemProperties(SapiMediaItemDelegate.this, item, (SapiMediaItem)mediaItem);
                    }
                }
                responseListener.onMediaItemsAvailable(list);
            }
        };
    }

    /**
    * Copies the configured properties of the requested {@link SapiMediaItem} onto a
    * {@link SapiMediaItem} returned in a response.
    */
    private void copyItemProperties(SapiMediaItem sourceItem, SapiMediaItem targetItem) {
        // Copying is skipped when either item is null or when the response item equals the
        // requested one. Otherwise each of the eight fields is overwritten with whatever the
        // source holds, null included.
        if (sourceItem != null && targetItem != null && !sourceItem.equals(targetItem)) {
            targetItem.setLocation(sourceItem.getLocation());
            targetItem.setExperienceName(sourceItem.getExperienceName());
            targetItem.setExperienceType(sourceItem.getExperienceType());
            targetItem.setExperienceBucket(sourceItem.getExperienceBucket());
            targetItem.setVertical(sourceItem.isVertical());
            targetItem.setMimeType(sourceItem.getMimeType());
            targetItem.setAspectRatio(sourceItem.getAspectRatio());
            targetItem.setCustomInfo(sourceItem.getCustomInfo());
        }
    }
}
