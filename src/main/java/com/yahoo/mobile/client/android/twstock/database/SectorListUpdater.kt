/*
 * Keeps the local sector table filled, either by seeding it once from two bundled JSON assets or
 * by refetching both exchanges from the network on demand. updateSectorData is the only entry
 * point. It picks a source, which produces a flat list of Sectors.Sector, and hands that list to
 * updateSectorListDatabase. That method drops incomplete entries and replaces the table through
 * the injected SectorListDao. Loading and database work run on Dispatchers.IO, and asset and
 * network failures propagate to the caller while database-write failures are logged and swallowed.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class SectorListUpdater(private val sectorListDao: SectorListDao) {

    private val TAG = SectorListUpdater::class.java.simpleName

    /**
     * Fetches sector data conditionally (either from asset or API) and updates the database.
     *
     * 1. If [forceUpdate] is `false`, it checks if there is existing sector data in the database.

     *    - If data exists, the function returns immediately.

     *    - Otherwise, data will be loaded from the local asset and saved to the database.

     * 2. If [forceUpdate] is `true`, it always fetches data from the API, parses it, and updates
     *    the database, regardless of existing data.
     *
     * @param forceUpdate If `true`, this function fetches data from the API. If `false`, it first
     * attempts to initialize from a local asset only if the database is empty.
     */
    @WorkerThread
    suspend fun updateSectorData(forceUpdate: Boolean) {
        // Errors from either network request are not caught on this path and reach the caller; an
        // empty combined result leaves the table untouched.
        if (forceUpdate) {
            Log.v(TAG, "Update sector list from API")
            val sectors = fetchSectorFromAPI()
            updateSectorListDatabase(sectors)
        } else {
            // Compared with false so that a null result, meaning the check itself threw, skips
            // asset seeding just as true does.
            if (hasSectorData() == false) {
                Log.v(TAG, "Update sector list from asset")
                val sectors = createSectorFromAsset()
                updateSectorListDatabase(sectors)
            }
        }
    }

    /**
     * Checks whether the [SectorListDao] has any persisted sector data.
     *
     * This function is used as a pre-check before the initial setup from assets to avoid redundant updates.
     *
     * @return `true` if sectors exist, `false` if the table is empty, or `null` if an [Exception] occurred.
     */
    private suspend fun hasSectorData(): Boolean? {
        return try {
            sectorListDao.hasData()
        } catch (e: Exception) {
            Log.e(TAG, e)
            null
        }
    }

    /**
     * Creates a list of [Sectors.Sector] from two local asset json files
     */
    @WorkerThread
    private suspend fun createSectorFromAsset() : List<Sectors.Sector> =
        withContext(Dispatchers.IO) {
        val taiSectors = parseAsset<Sectors>("sector_list_tai.json").sectors
        val twoSectors = parseAsset<Sectors>("sector_list_two.json").sectors
        // orEmpty turns a missing sectors field into an empty list, so one asset lacking it still
        // lets the other be used; TAI entries come first, e.g. 3 TAI plus 2 TWO sectors give a
        // list of 5.
        return@withContext (taiSectors.orEmpty()) + (twoSectors.orEmpty())
    }

    /**
     * Creates a list of [Sectors.Sector] from two GraphQL APIs
     */
    @WorkerThread
    private suspend fun fetchSectorFromAPI() : List<Sectors.Sector> =
        withContext(Dispatchers.IO){
        // Both exchange requests run concurrently as children of this scope; if either throws, the
        // other is cancelled and the exception leaves this function.
        val sectorList = awaitAll (
            async { ApiClient.getSectors(StockGqlConst.Exchange.TAI).sectors.orEmpty() },
            async { ApiClient.getSectors(StockGqlConst.Exchange.TWO).sectors.orEmpty() }
        )
        // awaitAll keeps argument order, so flattening puts TAI sectors before TWO sectors.
        return@withContext sectorList.flatten()
    }

    /**
     * Reified T supplies the Gson class token from the call site; the return inside use exits
     * parseAsset directly, and use closes the reader whether parsing succeeds or throws.
     */
    private inline fun <reified T> parseAsset(assetName: String): T {
        ContextRegistry.applicationContext.assets.open(assetName).bufferedReader().use { reader ->
            return Gson().fromJson(reader.readText(), T::class.java)
        }
    }

    /**
     * Converts a list of [Sectors.Sector] into [SectorEntity]s and
     * persists them in the data layer.
     *
     * The update process follows a clean-then-write strategy:
     *
     *  * **Transformation**: Filters out any sectors missing essential fields (id/name) to ensure data integrity.

     *  * **Replace**: The existing data is deleted before the new entities are inserted, ensuring the database is updated with a fresh sector list.

     *  * **Guard Clause**: Skips database operations if the provided sector list is empty.
     *
     */
    @WorkerThread
    private suspend fun updateSectorListDatabase(sectors: List<Sectors.Sector>) {
        // Checked before any delete so an empty source never wipes existing rows.
        if (sectors.isEmpty()) {
            Log.v(TAG, "sector list is empty, no need to update database")
            return
        }
        try {
            withContext(Dispatchers.IO) {
                // Only sectors with both id and name become entities, e.g. [(1, A), (2, null)]
                // yields a single SectorEntity for 1.
                val sectorEntities = sectors.mapNotNull {
                    if (it.id != null && it.name != null) {
                        SectorEntity(id = it.id, name = it.name)
                    } else {
                        null
                    }
                }

                // If every sector was incomplete, this exits only the withContext block, before
                // the delete, and the old rows stay.
                if (sectorEntities.isEmpty()) {
                    Log.v(TAG, "sectorEntities is empty, no need to update database")
                    return@withContext
                }
                // Delete runs before insert so the table holds just the new list; an exception
                // from either is caught below and only logged.
                sectorListDao.delete()
                sectorListDao.insert(sectorEntities)
                Log.v(TAG, "Update sector list database finished")
            }
        } catch (e: Exception) {
            Log.e(TAG, e)
        }
    }
}
