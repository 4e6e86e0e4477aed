package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Database for storing ticker list for the application
 */
@Database(entities = [TickerEntity::class], version = 2, exportSchema = false)
abstract class TickerListDatabase : RoomDatabase() {
    /**
     * Room generates the implementation of this accessor.
     */
    abstract fun tickerListDao(): TickerListDao
}
