/*
 * Clears every row of the episode play-history table through the shared Room database built from
 * the SDK's configured context.
 */
package com.valsatec.android.podcast.service

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.service.database.PodcastDatabaseProvider

internal suspend fun deleteAllPlayRecords() {
    PodcastDatabaseProvider
        .getDatabase(PCTSdk.sConfig.context)
        .episodePlayedRecordsDao()
        .deleteAll()
}
