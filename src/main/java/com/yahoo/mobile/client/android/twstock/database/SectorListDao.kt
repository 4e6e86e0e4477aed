/*
 * Reads and writes the sector table: whole lists are stored with replace on conflict, rows are
 * found by id, the table is wiped in one call, and a single-row probe checks whether it is empty.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 類股資料查詢
 */
@Dao
interface SectorListDao {
    @Query("SELECT * From twstock_sector_list WHERE id = :id")
    suspend fun getSector(id: String): SectorEntity?

    @Query("SELECT * From twstock_sector_list Limit 1")
    suspend fun getSectors(): SectorEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sectors: List<SectorEntity>)

    @Query("DELETE FROM twstock_sector_list")
    suspend fun delete()

    /**
     * Returns true when any row exists by asking getSectors for one row rather than counting the
     * table.
     */
    suspend fun hasData(): Boolean {
        // Check if there's at least one sector stored
        val sector = getSectors()
        return sector != null
    }
}
