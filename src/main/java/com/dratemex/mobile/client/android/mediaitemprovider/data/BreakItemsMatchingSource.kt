package com.dratemex.mobile.client.android.mediaitemprovider.data

/**
 * The break items of this media item's breaks whose stream is the given URL, such as the ad whose
 * load from that URL failed.
 */
fun MediaItem<*, *, *, *, *, *>.filterBreakItemsMatchingSource(sourceUrl: String): List<BreakItem> =
    breaks.orEmpty().flatMap { adBreak -> adBreak.breakItems.orEmpty() }
        .filter { breakItem -> breakItem.source?.streamingUrl == sourceUrl }
