/*
 * Room entity holding one saved playback position per podcast and episode pair: progress and
 * last-write time, both in milliseconds, with table and column names kept as constants so queries
 * can share them.
 */
package com.valsatec.android.podcast.service.playrecord.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key allows only one row per podcast id and episode id pair, so a second record
 * with the same ids conflicts instead of adding a row.
 */
@Entity(tableName = EpisodePlayedRecord.TABLE_NAME, primaryKeys = [EpisodePlayedRecord.COLUMN_PODCAST_ID, EpisodePlayedRecord.COLUMN_EPISODE_ID])
data class EpisodePlayedRecord(
        @ColumnInfo(name = COLUMN_PODCAST_ID)
        val podcastId: String,
        @ColumnInfo(name = COLUMN_EPISODE_ID)
        val episodeId: String,
        @ColumnInfo(name = COLUMN_PROGRESS_MILLIS)
        val progressMillis: Long,
        @ColumnInfo(name = COLUMN_LAST_UPDATE_MILLIS)
        val lastUpdateTimeMillis: Long

) {
    companion object {
        const val TABLE_NAME = "episode_played_records"
        const val COLUMN_PODCAST_ID = "podcast_id"
        const val COLUMN_EPISODE_ID = "episode_id"
        const val COLUMN_PROGRESS_MILLIS = "progress"
        const val COLUMN_LAST_UPDATE_MILLIS = "last_update"
        const val MAX_COUNT = 500
        private val emptyRecord = EpisodePlayedRecord("", "", 0, 0)
        /**
         * Returns the same shared instance on each access, with zero progress and zero update
         * time.
         */
        val EMPTY_RECORD: EpisodePlayedRecord
            get() = emptyRecord


    }
}
