/*
 * Declares the Room queries for the search_history table. It reads the newest rows first up to a
 * count, upserts single or batched rows and clears the table.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchHistoryDao {

    /**
     * For example, a count of 5 returns the five rows with the latest timestamps.
     */
    @Query("SELECT * FROM search_history ORDER BY timestamp DESC LIMIT :count")
    suspend fun getHistory(count: Int): List<SearchHistoryEntity>

    /**
     * REPLACE overwrites a row whose key conflicts instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: SearchHistoryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(histories: List<SearchHistoryEntity>)

    @Query("DELETE FROM search_history")
    suspend fun deleteAll()
}
