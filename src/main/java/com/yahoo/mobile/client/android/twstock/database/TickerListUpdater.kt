/*
 * Keeps the local ticker table in step with a remote ticker list. updateTickerList is the only
 * public entry point. It first asks the DAO whether any rows exist. An empty table is seeded from
 * a bundled JSON asset. Otherwise the API's version record is compared with the update time saved
 * in StockPreferenceManager, and only when they differ is the full list fetched and written.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.TickerList
import com.yahoo.mobile.client.android.twstock.model.toTickerEntityList
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.cancellation.CancellationException

/**
 * Ticker list updater
 * To create a database if a database is empty, or to update the latest ticker data when its update time changes
 */
class TickerListUpdater(private val tickerListDao: TickerListDao) {

    private val TAG = TickerListUpdater::class.java.simpleName

    @WorkerThread
    private suspend fun createTickerListDatabaseFromLocal() {
        // From local ticker list data
        val tickerList = try {
            // A missing asset or a parse failure lands in the catch below and yields null, so the
            // elvis return skips the database write and leaves the table as it was.
            ContextRegistry.getApplicationContext()
                .assets.open("tickerList.json")
                .bufferedReader().use {
                val tickerJson = it.readText()
                Gson().fromJson(tickerJson, TickerList::class.java).toTickerEntityList()
            }
        } catch (e: Exception) {
            Log.e(TAG, e)
            null
        } ?: return

        // Update to database
        try {
            // The delete comes first so the insert replaces existing rows rather than adding to
            // them; a failure in either step is only logged.
            tickerListDao.delete()
            tickerListDao.insert(tickerList)
        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }

    private suspend fun hasTickerListData(): Boolean? {
        // Returns null rather than false when the query throws, so the caller can tell an
        // unreadable table from an empty one and stop instead of reseeding.
        return try {
            tickerListDao.hasData()
        } catch (e: Exception) {
            Log.e(TAG, e)
            null
        }
    }

    @WorkerThread
    private suspend fun updateTickerListDatabase(tickerList: List<TickerEntity>) {
        try {
            tickerListDao.delete()
            tickerListDao.insert(tickerList)
        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }

    /**
     * The obtained result from Api could be correct or not. If the format is not expected, it may
     * get exception in [ApiClient.getTickerListVersion] function.
     * Any exception other than cancellation is logged here and reported as not updated.
     */
    @WorkerThread
    suspend fun updateTickerList(): Boolean {
        try {
            val hasTickerListData = hasTickerListData() ?: return false
            Log.v(TAG, "hasTickerListData: $hasTickerListData")

            // If there is no data, create database from local data
            if (!hasTickerListData) {
                Log.v(TAG, "Create ticker list database from local file")
                createTickerListDatabaseFromLocal()
                Log.v(TAG, "Database created by local ticker list database, finished")

                // Reports true after seeding even if the asset load or the write failed, because
                // createTickerListDatabaseFromLocal swallows its own errors; no remote check
                // happens on this call.
                return true
            }

            // Both the update time and the url must be non-null; either one missing ends the run
            // as false before any fetch.
            val tickerListVersion = ApiClient.getTickerListVersion()
            val newUpdateTime = tickerListVersion.systexUpdateTs ?: return run {
                Log.v(TAG, "Update time is null, finished")
                false
            }

            val latestDataUrl = tickerListVersion.url ?: return run {
                Log.v(TAG, "Update url is null, finished")
                false
            }

            Log.v(TAG, "Last update time: ${StockPreferenceManager.tickerListUpdateTime}"
                    + ", new update time is $newUpdateTime")

            // Only update when update time is different
            val isUpdated = if (StockPreferenceManager.tickerListUpdateTime != newUpdateTime) {
                // Equality is the only skip condition, and newness is never checked, so a remote
                // time older than the stored one also triggers a full refresh.
                Log.v(TAG, "Fetch latest ticker data")

                val latestTickerList = ApiClient.getTickerList(latestDataUrl)
                val latestTickerEntityList = latestTickerList.toTickerEntityList()

                Log.v(TAG, "Update to database with ticker size ${latestTickerEntityList.size}")
                // The new time is stored after this call even if the write failed, since
                // updateTickerListDatabase logs and swallows its errors.
                updateTickerListDatabase(latestTickerEntityList)

                // Update the last update time
                StockPreferenceManager.tickerListUpdateTime = newUpdateTime
                Log.v(TAG, "Update last update date: ${StockPreferenceManager.tickerListUpdateTime}")

                true
            } else {
                // If the update time is the same as last update, it won't fetch the latest data
                false
            }

            Log.v(TAG, "Check ticker list database finished")

            return isUpdated
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures are reported as not updated
            Log.e(TAG, e)
        }

        // Reached only through the catch, for example on a malformed version response or a failed
        // list fetch.
        return false
    }
}
