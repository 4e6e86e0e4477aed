package com.dratemex.mobile.client.android.player.extensions

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import java.lang.ref.WeakReference

/**
 * The player's own response listener: an item that fails to load is skipped for the next one.
 */
@InternalApi
class DefaultMediaItemResponseListener : MediaItemResponseListener {
    override fun onLoadError(mediaItem: MediaItem<*, *, *, *, *, *>?,
                             updateMediaItem: WeakReference<MediaItemResponseCallback>?) {
        updateMediaItem?.get()?.skip(mediaItem)
    }
}
