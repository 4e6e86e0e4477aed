/*
 * Declares the Room database that holds only the search_history table at schema version 1. Room
 * generates the implementation of historyDao.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType

@Database(
    entities = [SearchHistoryEntity::class], version = 1
)
/**
 * These converters let Room store and read ServiceType and QuoteType values in table columns.
 */
@TypeConverters(ServiceType.Converter::class, QuoteType.Converter::class)
abstract class SearchHistoryDatabase : RoomDatabase() {

    abstract fun historyDao(): SearchHistoryDao

}
