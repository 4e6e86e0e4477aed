package com.valsatec.android.podcast.follow.db

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.valsatec.android.podcast.follow.repository.database

/**
 * The follow states kept on the device.
 */
@Database(entities = [FollowDbItem::class], version = 1, exportSchema = false)
internal abstract class FollowDatabase : RoomDatabase() {
    abstract fun followDbItemDao(): FollowDbItemDao

    companion object {
        /**
         * The one instance that FollowRepository builds on the SDK context, so every reader sees
         * every write.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getDatabase(context: Context): FollowDatabase = FollowRepository.database()
    }
}
