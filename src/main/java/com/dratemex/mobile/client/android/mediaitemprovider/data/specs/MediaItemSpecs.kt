package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The media items of a playlist, in play order, described by their specs.
 */
class MediaItemSpecs(val specs: List<MediaItemSpec>) {
    fun toMediaItems(): List<MediaItem<*, *, *, *, *, *>> = specs.map { it.toMediaItem() }
}
