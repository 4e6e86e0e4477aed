/*
 * Room database at schema version 1 that holds PK history rows and their Yahoo id mappings,
 * reached through one DAO.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        SymbolPKHistoryEntity::class,
        PKHistoryYahooIdMappingEntity::class,
    ],
    version = 1
)
abstract class PKHistoryDatabase : RoomDatabase() {
    abstract fun pkHistoryDao(): SymbolPKHistoryDao
}
