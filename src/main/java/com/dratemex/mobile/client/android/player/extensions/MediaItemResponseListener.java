package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Told whether the player could resolve a media item of its playlist.
 */
public interface MediaItemResponseListener {

    void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> updateMediaItem);

    default void onLoadSuccess(MediaItem mediaItem) {
    }
}
