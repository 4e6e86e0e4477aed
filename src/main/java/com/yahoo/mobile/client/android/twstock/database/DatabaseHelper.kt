/*
 * Builds two Room databases from the application context, one for search history and one for the
 * ticker list, and exposes their DAOs. The ticker table can be refilled from a bundled JSON asset
 * or from a given list. In both cases the old rows are deleted before the new rows are inserted.
 * Errors are logged and not thrown.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.annotation.WorkerThread
import androidx.room.Room
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.TickerList
import com.yahoo.mobile.client.android.twstock.model.toTickerEntityList
import com.yahoo.mobile.client.share.logging.Log

object DatabaseHelper {

    private const val DB_SEARCH_HISTORY = "db-search-history"
    private const val DB_TICKER_LIST = "db-ticker-list"

    private val TAG = DatabaseHelper::class.java.simpleName

    /**
     * Lazy, so the database file is opened only when historyDao is first read.
     */
    private val searchHistoryDb: SearchHistoryDatabase by lazy {
        Room.databaseBuilder(
            ContextRegistry.getApplicationContext(),
            SearchHistoryDatabase::class.java, DB_SEARCH_HISTORY
        ).build()
    }

    private val tickerListDb: TickerListDatabase by lazy {
        Room.databaseBuilder(
            ContextRegistry.getApplicationContext(),
            TickerListDatabase::class.java, DB_TICKER_LIST
        ).fallbackToDestructiveMigration()
            .build()
    }

    val historyDao: SearchHistoryDao by lazy {
        searchHistoryDb.historyDao()
    }

    val tickerListDao: TickerListDao by lazy {
        tickerListDb.tickerListDao()
    }

    @WorkerThread
    suspend fun createTickerListDatabaseFromLocal() {
        try {
            // If the asset cannot be read or parsed, the outer catch logs the error and the table
            // is left untouched.
            val tickerList = ContextRegistry.getApplicationContext().assets.open("tickerList.json")
                .bufferedReader().use {
                    it.readText().let { data ->
                        Gson().fromJson(data, TickerList::class.java).toTickerEntityList()
                    }
                }

            // The delete runs before the insert, so the table then holds only the parsed list.
            try {
                tickerListDao.delete()
                tickerListDao.insert(tickerList)
            } catch (e: Exception) {
                Log.e(TAG, e)
            }

        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }

    /**
     * Returns null when the query throws, so callers can tell a failure apart from an empty table
     * (false).
     */
    suspend fun hasTickerListData() : Boolean? {
        return try {
            tickerListDao.hasData()
        } catch (e: Exception) {
            Log.e(TAG, e)
            null
        }
    }

    /**
     * Replaces the whole ticker table with tickerList; any exception is logged and swallowed.
     */
    @WorkerThread
    suspend fun updateTickerListDatabase(tickerList: List<TickerEntity>) {
        try {
            tickerListDao.delete()
            tickerListDao.insert(tickerList)
        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }
}
