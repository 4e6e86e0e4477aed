/*
 * Runs a search at the offset in extras, or 0 when extras are null, writes the next offset and the
 * result total back into extras, and sends the result list.
 */
package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient

internal suspend fun searchAndSendResult(extras: Bundle?, query: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
    val offset = extras?.getInt(KEY_NEXT_PAGE_OFFSET) ?: 0
    val searchResult = PodcastAPIClient.getSearchResult(query, offset)
    // A missing or non-numeric next offset becomes -1, which the client sees in
    // KEY_NEXT_PAGE_OFFSET.
    val nextOffset = searchResult.pagination.nextOffset?.toIntOrNull() ?: -1
    extras?.putInt(KEY_NEXT_PAGE_OFFSET, nextOffset)
    extras?.putInt(KEY_PAGINATION_RESULTS_TOTAL, searchResult.pagination.resultsTotal)
    result.sendResult(searchResult.list)
}
