/*
 * Stores each searched combination of Yahoo IDs as a history row plus one mapping row per ID,
 * linked through history_id. The caller inserts the history first to get its generated id, then
 * inserts the mappings. Lookups match histories against an ID set, and trimming keeps the newest
 * 100.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Dao for symbol PK histories and their Yahoo ID mappings
 */
@Dao
interface SymbolPKHistoryDao {
    /**
     * Under REPLACE, a row with an existing id is deleted and inserted again. The returned row id
     * is the value that mapping rows store as history_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(pKHistoryEntitySymbol: SymbolPKHistoryEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistoryYahooIdMapping(symbols: List<PKHistoryYahooIdMappingEntity>)

    /**
     * 根據 Yahoo IDs 查找對應的搜尋記錄
     * 條件：
     * 1. 記錄中符合 yahooIds 的相異 Yahoo ID 數量必須等於 count
     * 2. 順序無關
     * 3. 查詢結果按 timestamp 降序排列
     */
    @Query("""
        SELECT * FROM symbol_pk_history WHERE id IN (
            SELECT history_id FROM pk_history_yahoo_id_mapping
            WHERE yahoo_id IN (:yahooIds)
            GROUP BY history_id
            HAVING COUNT(DISTINCT yahoo_id) = :count
        )
        ORDER BY timestamp DESC
    """)
    /**
     * Only mapping rows inside yahooIds are counted, so supersets also match: for [A, B], a
     * history mapped to A, B and C qualifies.
     */
    suspend fun findPKHistoryByYahooIds(yahooIds: List<String>, count: Int = yahooIds.size): List<SymbolPKHistoryEntity>

    /**
     * 整合兩邊 所有Yahoo_ids 都相同的資料
     */
    @Query("""
        SELECT history_id
        FROM pk_history_yahoo_id_mapping
        WHERE yahoo_id IN (:yahooIds)
        GROUP BY history_id
        HAVING COUNT(DISTINCT yahoo_id) = :count
           AND NOT EXISTS (
               SELECT 1
               FROM pk_history_yahoo_id_mapping ss
               WHERE ss.history_id = pk_history_yahoo_id_mapping.history_id
               AND ss.yahoo_id NOT IN (:yahooIds)
           )
    """)
    /**
     * NOT EXISTS rejects any history that holds an ID outside the list, so the match is exact: for
     * [A, B], only histories mapped to exactly A and B are returned.
     */
    suspend fun findPKHistoryIdsByYahooIds(yahooIds: List<String>, count: Int = yahooIds.size): List<Long>

    /**
     * 獲取既有搜尋記錄對應的 Yahoo IDs
     */
    @Query("SELECT yahoo_id FROM pk_history_yahoo_id_mapping WHERE history_id = :searchId")
    suspend fun getYahooIdsForHistory(searchId: Long): List<String>

    /**
     * 更新既有搜尋記錄的時間戳
     */
    @Query("UPDATE symbol_pk_history SET timestamp = :timestamp WHERE id = :historyId")
    suspend fun updateHistoryTimestamp(historyId: Long, timestamp: Long)

    /**
     * 刪除歷史記錄（如果超過 100 筆記錄則刪除較舊的資料）
     * 保留最新的 100 筆記錄
     */
    @Query("""
        DELETE FROM symbol_pk_history
        WHERE id NOT IN (
            SELECT id FROM symbol_pk_history
            ORDER BY timestamp DESC
            LIMIT 100
        )
    """)
    /**
     * Removes rows outside the 100 newest timestamps. When timestamps tie at the cutoff, SQLite
     * decides which rows stay.
     */
    suspend fun deleteExceedHistories()

    /**
     * Room matches these rows by their primary key id.
     */
    @Delete
    suspend fun deleteHistories(histories: List<SymbolPKHistoryEntity>)
}
