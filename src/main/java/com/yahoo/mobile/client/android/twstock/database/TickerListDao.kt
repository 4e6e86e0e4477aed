/*
 * Room access to the ticker list table: lookups by single identifiers, substring searches over id
 * and name, and a bulk clear and insert for refilling it.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TickerListDao {

    /**
     * Fetches at most one arbitrary row, so hasData can test for an empty table without loading it
     * all.
     */
    @Query("SELECT * From twstock_ticker_list Limit 1")
    suspend fun getTicker(): TickerEntity?

    suspend fun hasData(): Boolean {
        return getTicker() != null
    }

    @Query("SELECT * From twstock_ticker_list WHERE id = :id")
    suspend fun getTickerById(id: String): TickerEntity?

    @Query("SELECT * From twstock_ticker_list WHERE canonicalId = :canonicalId")
    suspend fun getTickerByCanonicalId(canonicalId: String): TickerEntity?

    @Query("SELECT * From twstock_ticker_list WHERE name = :name")
    suspend fun getTickerByName(name: String): TickerEntity?

    @Query("SELECT * From twstock_ticker_list WHERE systexId = :systexId")
    suspend fun getTickerBySystexId(systexId: String): TickerEntity?

    @Query("SELECT * From twstock_ticker_list WHERE id Like '%' || :query || '%' OR name Like '%' || :query || '%'")
    suspend fun searchTicker(query: String): List<TickerEntity>

    /**
     * Uses the same substring match as searchTicker but drops listed sectors and exchanges; rows
     * with a NULL sectorId or exchangeId are dropped too, because NOT IN never passes NULL.
     */
    @Query("SELECT * From twstock_ticker_list WHERE (id Like '%' || :query || '%' OR name Like '%' || :query || '%') AND sectorId NOT IN ('31', '32', '51', '52', '165', '166', '167', '168') AND exchangeId NOT IN ('901', '902')")
    suspend fun searchTickerExcludeWarrantFusaTwop(query: String): List<TickerEntity>

    @Query("DELETE FROM twstock_ticker_list")
    suspend fun delete()

    /**
     * REPLACE overwrites any existing row with the same id instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tickers: List<TickerEntity>)
}
