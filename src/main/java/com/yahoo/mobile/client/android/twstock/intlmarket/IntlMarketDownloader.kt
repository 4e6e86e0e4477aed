/*
 * Builds the list of international market categories and their symbols from CSV data, preferring a
 * locally cached copy and falling back to a CSV bundled in the app assets. fetchMarketList first
 * compares the remote list's update time from the config with the time saved in preferences and,
 * when the remote one is newer, downloads it and replaces the cached file. It then reads the
 * cached file, or the bundled file if none exists, through parseToTabList, which turns rows into
 * symbols grouped by category via parseIntlSymbolRow. If every resulting market has no symbols,
 * the bundled CSV is parsed instead.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.content.Context
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.parseToInstant
import java.io.BufferedReader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IntlMarketDownloader {

    /**
     * Returns the default data instead of the given list when no market in it has any symbols.
     */
    private inline fun ifDataEmpty(
        list: List<IntlMarket>,
        defaultValue: () -> List<IntlMarket>
    ): List<IntlMarket> {
        // all is true for an empty list, so the empty list that parseToTabList returns on a read
        // error also selects the default.
        val noData = list.all { it.symbols.isEmpty() }
        return if (noData) {
            defaultValue()
        } else {
            list
        }
    }

    /**
     * Parses a row of international market symbol data from a CSV formatted string.
     * Each row should contain the market category ID, category name, symbol ID, symbol name, and an optional flag indicating
     * whether the symbol should be shown on the home screen.
     *
     * @param row A string representing a single row of data from the CSV file.
     * @return A pair containing [IntlMarketCategory] and [IntlMarketSymbol] if the row is valid, or null if the row is malformed.
     */
    private fun parseIntlSymbolRow(row: String): Pair<IntlMarketCategory, IntlMarketSymbol>? {
        // With limit 5, any commas after the fourth field stay in the fifth part. For example,
        // a,Alpha,X1,"Name",1 gives category (a, Alpha) and symbol X1 named Name, shown on the
        // home screen.
        val parts: List<String> = row.split(",", limit = 5)
        // Rows with fewer than four fields become null and are skipped by the caller. Only an
        // exact "1" in the fifth field sets showInHomeScreen, so "1 " or "true" gives false.
        return if (parts.size >= 4) {
            Pair(
                first = IntlMarketCategory(
                    title = parts[1],
                    category = parts[0]
                ),
                second = IntlMarketSymbol(
                    id = parts[2],
                    name = parts[3].trim('"'),
                    showInHomeScreen = parts.getOrNull(4) == "1"
                )
            )
        } else {
            null
        }
    }

    /**
     * Parses market data from a CSV file format provided through a BufferedReader into a structured list of market categories and symbols.
     * This function is designed to handle CSV files where the first line is a header and should be ignored.
     *
     * @param reader A BufferedReader for reading the CSV file line by line.
     * @return A list of [IntlMarket] objects, each containing a market category and its associated symbols.
     */
    private suspend fun parseToTabList(reader: BufferedReader): List<IntlMarket> =
        withContext(Dispatchers.IO) {
            // LinkedHashMap keeps categories in the order they first appear, and rows of one
            // category need not be adjacent. Rows share a list whenever their categories are equal
            // as map keys.
            val intlMarketsInfo: LinkedHashMap<IntlMarketCategory, MutableList<IntlMarketSymbol>> =
                LinkedHashMap()
            return@withContext try {
                // use closes the reader when the block ends, including a reader handed in by
                // fetchMarketList, so each reader can be parsed only once.
                reader.use {
                    //Skips the first line
                    it.readLine()

                    while (true) {
                        val line: String = it.readLine() ?: break
                        val readResult: Pair<IntlMarketCategory, IntlMarketSymbol> =
                            parseIntlSymbolRow(line)
                                ?: continue

                        val category: IntlMarketCategory = readResult.first
                        val symbol: IntlMarketSymbol = readResult.second

                        // Gets the category's list, or creates it and stores it in the map when
                        // this is the category's first row.
                        val symbolList: MutableList<IntlMarketSymbol> =
                            intlMarketsInfo[category]
                                ?: mutableListOf<IntlMarketSymbol>().apply {
                                    intlMarketsInfo[category] = this
                                }

                        symbolList.add(symbol)
                    }

                    intlMarketsInfo.map { (category: IntlMarketCategory, symbol: MutableList<IntlMarketSymbol>) ->
                        IntlMarket(category, symbol)
                    }
                }
            } catch (e: Exception) {
                // Any exception while reading gives an empty list, which fetchMarketList's
                // ifDataEmpty then replaces with the bundled data.
                listOf()
            }
        }

    /**
     * Reads the default CSV file from the assets directory and returns a BufferedReader for that file.
     * This function is useful for accessing the default CSV file bundled with the application.
     *
     * @param context The context from which the assets are accessed.
     * @return A BufferedReader for reading the default CSV file.
     */
    private fun readDefaultCSV(context: Context): BufferedReader =
        context.assets.open(FILE_NAME_PRE_INSTALL_SYMBOL_LIST).bufferedReader()

    /**
     * Asynchronously retrieves the list of international markets.
     * It first checks if a remote update is needed based on configuration and preferences.
     * If necessary, it downloads the latest data and saves it locally.
     * The locally cached data, or the bundled default data if there is no cache, is then parsed and returned.
     * If the parsed data is empty, the function falls back to a default set of data.
     * If the default data is also empty, the function returns an empty list.
     *
     * @param context The application context used for file operations.
     * @return A list of IntlMarket objects representing the international market data.
     */
    suspend fun fetchMarketList(context: Context): List<IntlMarket> {
        val intlMarketSymbolList = StockConfigManager.intlMarketSymbolList
        // A download is considered only when the config provides both a URL and an update time and
        // its formatVersion equals FORMAT_VERSION. Otherwise the existing cache, or the bundled
        // file, is used unchanged.
        with(intlMarketSymbolList) {
            this?.url to this?.updateTime
        }.let { (newUrl: String?, newTimestamp: String?) ->
            if (
                newUrl != null &&
                newTimestamp != null &&
                intlMarketSymbolList?.formatVersion == FORMAT_VERSION
            ) {
                val currentTimestamp = StockPreferenceManager.intlMarketSymbolListUpdateTime.parseToInstant()
                val newTimeStamp = newTimestamp.parseToInstant()

                // A download happens when no stored time parses to an Instant, or when the new
                // time is strictly later. If the new time cannot be parsed while a stored time
                // exists, isAfter is never reached and nothing is downloaded.
                val hasNewerVersion =
                    currentTimestamp == null || newTimeStamp?.isAfter(currentTimestamp) == true

                if (hasNewerVersion) {
                    //Downloads the latest CSV from a remote location.
                    val csvContent: String = ApiClient.getIntlMarketSymbolList(
                        url = newUrl
                    )

                    //Saves the downloaded content locally.
                    File(
                        context.filesDir,
                        FILE_NAME_CACHED_SYMBOL_LIST
                    ).let {
                        //Deletes history data for preventing data corruption.
                        if (it.exists()) it.delete()

                        // appendText creates the file again after the delete, so the cache holds
                        // only the new content. The preference time is written only after this, so
                        // it matches the file's contents.
                        it.appendText(csvContent)
                    }

                    //After appends local data, writes newTimeStamp to preference value.
                    StockPreferenceManager.intlMarketSymbolListUpdateTime = newTimestamp
                }
            }
        }

        //Requests cached intl market CSV
        val localCSV: BufferedReader = File(
            context.filesDir,
            FILE_NAME_CACHED_SYMBOL_LIST
        ).let { file: File ->
            when (file.exists()) {
                // The cached file is preferred whenever it exists, even when no download happened
                // in this call.
                true -> file.bufferedReader()
                false -> readDefaultCSV(context)
            }
        }

        // The bundled CSV is opened and parsed a second time only when the first result has no
        // symbols in any market.
        return parseToTabList(localCSV)
            .let {
                //If the list is empty, set default data.
                ifDataEmpty(it) {
                    //Default value from the bundled CSV file.
                    parseToTabList(
                        reader = readDefaultCSV(context)
                    )
                }
            }
    }

    companion object {
        /**
         * The cached file lives in filesDir. The pre-install file is read from the app assets.
         */
        private const val FILE_NAME_CACHED_SYMBOL_LIST = "cachedIntlMarketSymbolList.csv"
        private const val FILE_NAME_PRE_INSTALL_SYMBOL_LIST = "intlSymbols.csv"

        //Defines the version number of the list format.
        private const val FORMAT_VERSION: Int = 2
    }
}
