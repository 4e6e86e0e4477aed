package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Receives the media items that a request to the video service resolved.
 */
public interface MediaItemResponseListener<T extends MediaItem> {

    void onMediaItemsAvailable(List<T> mediaItems);
}
