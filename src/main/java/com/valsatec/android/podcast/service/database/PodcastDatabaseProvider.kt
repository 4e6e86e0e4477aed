/*
 * Builds one Room database per process for play history, created lazily on first request. When the
 * database file is first created, it installs two SQLite triggers that prune the played-records
 * table after each insert.
 */
package com.valsatec.android.podcast.service.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

internal object PodcastDatabaseProvider {
    @Volatile
    private var instance: PodcastDatabase? = null

    /**
     * Double-checked locking: the volatile read skips the lock once the database exists, and the
     * second check inside synchronized stops two threads from each building one. The application
     * context is used so the singleton does not keep an Activity.
     */
    fun getDatabase(context: Context): PodcastDatabase {
        return instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                PodcastDatabase::class.java,
                "vz_podcast.db"
            ).addCallback(EpisodeRecordsLimitsHandler).build().also { instance = it }
        }
    }

    /* Limit the maximum number of records of episode play history */
    val QUERY_LIMIT_EPISODE_RECORDS = """CREATE TRIGGER IF NOT EXISTS episode_play_records_max_limit
               AFTER INSERT ON %s
               BEGIN
                  DELETE FROM %s WHERE ROWID NOT IN (
                     SELECT ROWID FROM %s ORDER BY %s DESC LIMIT %s
                  );
               END;""".format(
        "episode_played_records",
        "episode_played_records",
        "episode_played_records",
        "last_update",
        500 /* how many records */
    )

    /* Remove entries with no meaningful progress after a new entry is saved */
    val QUERY_NO_ZERO_PROGRESS_RECORDS = """CREATE TRIGGER IF NOT EXISTS episode_play_records_no_zero_progress
               AFTER INSERT ON %s
               BEGIN
                  DELETE FROM %s WHERE %s<=1;
               END;""".format(
        "episode_played_records",
        "episode_played_records",
        "progress"
    )

    /**
     * Room calls onCreate only when the database file is first created. Both triggers fire after
     * every insert: one keeps the 500 rows with the newest last_update, and the other deletes any
     * row whose progress is 1 or less, including the row just inserted.
     */
    private val EpisodeRecordsLimitsHandler = object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            db.execSQL(QUERY_LIMIT_EPISODE_RECORDS)
            db.execSQL(QUERY_NO_ZERO_PROGRESS_RECORDS)
        }
    }
}
