/*
 * Builds one Room database for the follow feature on first access, using the SDK's configured
 * context, and every FollowRepository shares it through database().
 */
package com.valsatec.android.podcast.follow.repository

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.follow.db.FollowDatabase
import com.valsatec.android.podcast.follow.db.FollowDbItemDao

private val followDatabase: FollowDatabase by lazy {
    val db = Room.databaseBuilder(
        PCTSdk.sConfig.context,
        FollowDatabase::class.java,
        "pctsdk-follow-db"
    ).addCallback(object : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // 172800000 ms = 2 days
            db.execSQL(FollowDbItemDao.getClearUpTrigger(172800000L))
        }
    }).build()

    db
}

internal fun FollowRepository.database(): FollowDatabase {
    return followDatabase
}
