/*
 * Declares a Room database at schema version 1 whose only entity is EpisodePlayedRecord; code
 * reaches its table through the DAO below.
 */
package com.valsatec.android.podcast.service.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valsatec.android.podcast.service.playrecord.dao.EpisodePlayedRecordsDao
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord

/**
 * The played-episode records; PodcastDatabaseProvider builds the one instance.
 */
@Database(entities = [EpisodePlayedRecord::class], version = 1, exportSchema = false)
abstract class PodcastDatabase : RoomDatabase() {
    /**
     * Room supplies the body, and one DAO instance is shared per database.
     */
    abstract fun episodePlayedRecordsDao(): EpisodePlayedRecordsDao
}
