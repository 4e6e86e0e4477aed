/*
 * Reads one page of played records from the database, using the offset and page size in options. A
 * missing page size reads as 0, so it and any non-positive size return null, which onLoadChildren
 * reports as DATA_FAIL.
 */
package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord

internal fun playRecordsJob(options: Bundle, service: PodcastService): List<EpisodePlayedRecord>? {
    val pageOffset = options.getInt(KEY_NEXT_PAGE_OFFSET)
    val pageSize = options.getInt(KEY_PAGE_SIZE)

    return if (pageSize > 0) {
        service.episodeRecordsDB.episodePlayedRecordsDao()
                .get(pageOffset, pageSize)
    } else {
        null
    }
}
