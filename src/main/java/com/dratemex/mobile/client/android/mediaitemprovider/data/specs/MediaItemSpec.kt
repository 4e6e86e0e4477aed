package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Describes one media item to play; the player gets the item it makes.
 */
interface MediaItemSpec {
    fun toMediaItem(): MediaItem<*, *, *, *, *, *>
}
