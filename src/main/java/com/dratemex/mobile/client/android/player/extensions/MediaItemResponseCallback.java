package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * What a listener may do with a media item that failed to load: retry it, skip to the next one,
 * or give up.
 */
public interface MediaItemResponseCallback {

    void update(@Nullable MediaItem mediaItem);

    void skip(@Nullable MediaItem mediaItem);

    void error(@Nullable RuntimeException exception);
}
