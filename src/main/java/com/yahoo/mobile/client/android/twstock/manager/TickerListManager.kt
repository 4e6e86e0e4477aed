/*
 * Keeps the local ticker database in step with a remote ticker list and answers ticker lookups
 * from it. checkTickerListDatabase runs on an IO coroutine: it seeds an empty database from a
 * local file, or else compares the remote version timestamp with the one stored in
 * StockPreferenceManager and downloads the full list only when they differ. The lookup methods
 * pass through to DatabaseHelper.tickerListDao. tryCacheTickerEntity also keeps the entities it
 * finds in an in-memory map keyed by YSSymbol, and that same map is exposed to callers.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toTickerEntityList
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TickerListManager: TickerListManagerInterface {

    private val TAG = TickerListManager::class.java.simpleName

    /**
     * Installed on the launched coroutine so that an exception from a database or network call is
     * logged and ends the check, rather than being rethrown.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, exception)
    }

    /**
     * Insertion-ordered; nothing in this object removes entries, including after
     * checkTickerListDatabase rewrites the database.
     */
    private val cache: MutableMap<YSSymbol, TickerEntity> = LinkedHashMap()

    /**
     * Returns the live map, not a copy, so changes made by callers alter what tryCacheTickerEntity
     * returns.
     */
    fun getCachedEntityMap(): MutableMap<YSSymbol, TickerEntity> = cache

    val cachedEntityMap: MutableMap<YSSymbol, TickerEntity>
        /**
         * The JvmName gives Java callers a cachedEntityMap() getter, so it does not clash with the
         * JVM signature of getCachedEntityMap() above.
         */
        @JvmName("cachedEntityMap") get() = cache

    fun checkTickerListDatabase() {
        // 直接操作 database，需要使用 IO thread
        GlobalScope.launch (Dispatchers.IO + errorHandler) {
            // database content init if empty
            val hasData = DatabaseHelper.hasTickerListData() ?: run { return@launch }
            Log.v(TAG, "hasTickerListData: $hasData")
            // hasData is non-null here; a null result above has already ended the coroutine
            // without logging anything.
            if (!hasData) {
                Log.v(TAG, "Create ticker list database from local file")
                DatabaseHelper.createTickerListDatabaseFromLocal()
                Log.v(TAG, "Database created by local ticker list database, finished")
            } else{
                // Check if need update ticker list
                // fetch ticker list update date from api
                val versionResult = ApiClient.getTickerListVersion()
                // A missing timestamp or a missing URL stops the check and leaves the database
                // unchanged.
                val newUpdateDate = versionResult.systexUpdateTs ?: run {
                    Log.v(TAG, "Update time is null, finished")
                    return@launch
                }
                // check url
                val updateUrl = versionResult.url ?: run {
                    Log.v(TAG, "Update url is null, finished")
                    return@launch
                }

                // check update date between network data v.s. preference data.
                val preferenceUpdateDate = StockPreferenceManager.tickerListUpdateTime
                Log.v(TAG, "Last update time: $preferenceUpdateDate, new update time is $newUpdateDate")

                // need update ticker list from api
                if (StockPreferenceManager.tickerListUpdateTime != newUpdateDate) {
                    Log.v(TAG, "Fetch latest ticker data")
                    // fetch latest data from network and update database under network try catch handler
                    val tickerListResult = ApiClient.getTickerList(updateUrl)
                    val updateTickerList = tickerListResult.toTickerEntityList()
                    Log.v(TAG, "Update to database with ticker size ${updateTickerList.size}")
                    DatabaseHelper.updateTickerListDatabase(updateTickerList)

                    // update last update date
                    StockPreferenceManager.tickerListUpdateTime = newUpdateDate
                    Log.v(TAG, "Update last update date: ${StockPreferenceManager.tickerListUpdateTime}")
                }
                Log.v(TAG, "Check ticker list database finished")
            }
        }
    }

    override suspend fun getSystexId(yahooId: String): String? {
        return DatabaseHelper.tickerListDao.getTickerById(yahooId)?.systexId
    }

    override suspend fun getTickerEntityByCanonicalId(canonicalId: String): TickerEntity? {
        return DatabaseHelper.tickerListDao.getTickerByCanonicalId(canonicalId)
    }

    override suspend fun getTickerEntityById(id: String): TickerEntity? {
        return DatabaseHelper.tickerListDao.getTickerById(id)
    }

    /**
     * Runs one query per id, in order, and drops ids with no match. For example, three ids with
     * one unknown id give a two-element list in input order.
     */
    suspend fun getTickerEntitiesByIds(ids: List<String>): List<TickerEntity> = ids.mapNotNull { getTickerEntityById(it) }

    override suspend fun getTickerEntityByName(name: String): TickerEntity? {
        return DatabaseHelper.tickerListDao.getTickerByName(name)
    }

    override suspend fun getTickerEntityBySystexId(systexId: String): TickerEntity? {
        return DatabaseHelper.tickerListDao.getTickerBySystexId(systexId)
    }

    /**
     * Returns null when no entity matches systexId.
     */
    override suspend fun getYahooId(systexId: String): String? {
        return getTickerEntityBySystexId(systexId)?.id
    }

    override suspend fun searchTicker(query: String): List<TickerEntity> {
        return DatabaseHelper.tickerListDao.searchTicker(query)
    }

    override suspend fun searchTickerExcludeWarrantFusaTwop(query: String): List<TickerEntity> {
        return DatabaseHelper.tickerListDao.searchTickerExcludeWarrantFusaTwop(query)
    }

    /**
     * A cache hit returns at once. On a miss, systexId is used in preference to yahooId when both
     * are set, and a symbol with neither gives null. Only entities that are found get cached, so a
     * miss is queried again on every call.
     */
    override suspend fun tryCacheTickerEntity(ysSymbol: YSSymbol): TickerEntity? {
        val cachedEntity = cache.get(ysSymbol)
        if (cachedEntity != null) {
            return cachedEntity
        } else {
            val searchedEntity = when {
                ysSymbol.systexId != null -> getTickerEntityBySystexId(ysSymbol.systexId)
                ysSymbol.yahooId != null -> getTickerEntityById(ysSymbol.yahooId)
                else -> null
            }
            if (searchedEntity != null) {
                cache[ysSymbol] = searchedEntity
                return searchedEntity
            }
        }
        return null
    }
}
