/*
 * Keeps the signed-in user's quote alert settings in memory, mirroring what the ApiClient calls
 * return, and moves older alert settings stored as JSON files on the device onto the server. The
 * symbols flow is replaced by each server response from refresh, update and reorder calls, and is
 * trimmed locally after a delete. Migration needs an order: loadLocalFiles reads the two local
 * files into cached lists, needToMigrate checks them against the server list, and migrate joins
 * symbols with conditions, uploads them in one update and, only on success, deletes the files and
 * clears the caches. Progress of that upload is published through migrationState.
 */
package com.yahoo.mobile.client.android.twstock.manager

import android.content.Context
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertCondition
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertValueCondition
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.GqlRequestException
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

class QuoteAlertManager(val context: Context) {
    companion object {
        private const val LOCAL_DIR_NAME = "NotifySetting"
        private const val LOCAL_SYMBOL_LIST_FILE_NAME = "allsymbolnotifysetting"
        private const val LOCAL_SYMBOL_CONDITIONS_FILE_NAME = "symbolnotifysetting"
        /**
         * Cap on how many local symbols are migrated as they are; a longer local list is cut down
         * to its enabled entries instead, and that filtered list may still exceed this count.
         */
        const val MAX_MIGRATION_SYMBOL_COUNT = 20
        // Marks a local condition value that was missing or unreadable
        const val LOCAL_CONDITION_DEFAULT_VALUE = -1.0
        const val MIGRATION_DESCRIPTION = "請登入帳號完成「到價警示」同步設定，以持續接收到價通知，您設定的資訊將會安全儲存於雲端。"
        const val MIGRATION_MORE_LINK = "https://tw.help.yahoo.com/kb/%E5%A6%82%E4%BD%95%E8%A8%AD%E5%AE%9A%E5%80%8B%E8%82%A1%E5%88%B0%E5%83%B9%E8%AD%A6%E7%A4%BA%EF%BC%9F-sln28767.html"
    }

    /**
     * Lifecycle of a migration: migrate sets Migrating, then Success or Fail, and only
     * finishMigrationFlow returns it to None.
     */
    enum class MigrationState {
        Migrating,
        Success,
        Fail,
        None
    }

    /**
     * Observers read the read-only view below; only this class writes the mutable flow.
     */
    private val _migrationState = MutableStateFlow(MigrationState.None)
    val migrationState = _migrationState.asStateFlow()

    /**
     * Server-side alert list: emptied when logged out and replaced wholesale by each server
     * response. Its emptiness gates both loading local files and needToMigrate.
     */
    private val _symbols = MutableStateFlow<List<QuoteAlertSymbol>>(emptyList())
    val symbols = _symbols.asStateFlow()

    /**
     * All three paths are fixed at construction from the app's private files directory;
     * deleteLocalFiles removes the whole directory, both files included.
     */
    val localSymbolDirectoryPath =
        context.filesDir.absolutePath + File.separator + LOCAL_DIR_NAME
    val localSymbolListFilePath =
        localSymbolDirectoryPath + File.separator + LOCAL_SYMBOL_LIST_FILE_NAME
    val localSymbolConditionsFilePath =
        localSymbolDirectoryPath + File.separator + LOCAL_SYMBOL_CONDITIONS_FILE_NAME

    /**
     * Removing the files alone would leave the cached lists filled, so needToMigrate could stay
     * true while the server list is empty. Resetting them to null also lets the next
     * loadLocalFiles read again, which then finds no files and yields empty lists.
     */
    private fun deleteLocalFiles() {
        File(localSymbolDirectoryPath).also {
            if (it.exists()) {
                it.deleteRecursively()
            }
        }

        _localQuoteAlertSymbols = null
        _localQuoteAlertConditions = null
    }


    /**
     * Null means not loaded yet. After a load attempt it is a list, empty when the file is absent
     * or unreadable, and that stops loadLocalFiles from reading again unless forced.
     */
    private var _localQuoteAlertConditions: List<LocalQuoteAlertCondition>? = null

    val localQuoteAlertConditions: List<LocalQuoteAlertCondition>?
        get() = _localQuoteAlertConditions

    /**
     * Same null-versus-empty rule as the conditions cache.
     */
    private var _localQuoteAlertSymbols: List<LocalQuoteAlertSymbol>? = null

    val localQuoteAlertSymbols: List<LocalQuoteAlertSymbol>?
        get() = _localQuoteAlertSymbols


    /**
     * Expects the file to be a JSON array whose first object holds a "Conditions" array, and reads
     * it on the IO dispatcher. Any failure at that level (missing file, bad JSON, missing key)
     * yields an empty list, while a bad single entry only drops that entry.
     */
    private suspend fun loadLocalQuoteAlertConditions() {
        _localQuoteAlertConditions = withContext(Dispatchers.IO) {
            try {
                val localFTS = File(localSymbolConditionsFilePath)
                if (!localFTS.exists()) {
                    return@withContext emptyList()
                }
                val json = BufferedReader(
                    InputStreamReader(FileInputStream(localFTS), Charsets.UTF_8),
                    8192
                ).use {
                    it.readText()
                }

                val jsonArray = JSONArray(json)
                val alertConditionsJsonArray =
                    jsonArray.getJSONObject(0).getJSONArray("Conditions")

                val alertConditions = mutableListOf<LocalQuoteAlertCondition>()

                for (j in 0 until alertConditionsJsonArray.length()) {
                    // Elements that are not objects give null from optJSONObject and are skipped;
                    // a missing sym_id throws inside the inner try and drops the entry.
                    alertConditionsJsonArray.optJSONObject(j)?.let {
                        try {
                            // Each of the four values is read as a pair. A missing or malformed
                            // value or flag gives LOCAL_CONDITION_DEFAULT_VALUE with the flag off,
                            // which migrate later turns into an absent server condition. The limit
                            // flags use optBoolean instead, so a missing limit flag just reads as
                            // false.
                            val (upPrice, upPriceOn) = readPriceValue(
                                it,
                                valueKey = "PRICEUP",
                                onKey = "PRICEUP_ON"
                            )

                            val (downPrice, downPriceOn) = readPriceValue(
                                it,
                                valueKey = "PRICEDOWN",
                                onKey = "PRICEDOWN_ON"
                            )

                            val (upRatio, upRatioOn) = readPriceValue(
                                it,
                                valueKey = "UPRATIO",
                                onKey = "UPRATIO_ON"
                            )

                            val (downRatio, downRatioOn) = readPriceValue(
                                it,
                                valueKey = "DOWNRATIO",
                                onKey = "DOWNRATIO_ON"
                            )

                            // Every local symbol is created with ServiceType.Twse, whatever the
                            // stored id.
                            val symbol =
                                YSSymbol.createFromSystexAndCache(it.getString("sym_id"), ServiceType.Twse)

                            alertConditions.add(
                                LocalQuoteAlertCondition(
                                    symbol = symbol,
                                    upLimitOn = it.optBoolean("UPLIMIT_ON"),
                                    downLimitOn = it.optBoolean("DOWNLIMIT_ON"),
                                    upPrice = upPrice,
                                    upPriceOn = upPriceOn,
                                    downPrice = downPrice,
                                    downPriceOn = downPriceOn,
                                    upRatio = upRatio,
                                    upRatioOn = upRatioOn,
                                    downRatio = downRatio,
                                    downRatioOn = downRatioOn
                                )
                            )
                        } catch (_: Exception) {
                        }
                    }
                }

                alertConditions
            } catch (ex: Exception) {
                emptyList()
            }
        }
    }

    /**
     * Value and flag are read together, so losing either loses both. For example, {"PRICEUP":
     * 50.5} with no PRICEUP_ON returns (-1.0, false), and the 50.5 is not kept.
     */
    private fun readPriceValue(
        jsonObject: JSONObject,
        valueKey: String,
        onKey: String
    ): Pair<Double, Boolean> {
        return try {
            val value = jsonObject.getDouble(valueKey)
            val onValue = jsonObject.getBoolean(onKey)
            Pair(value, onValue)
        } catch (ex: Exception) {
            Pair(LOCAL_CONDITION_DEFAULT_VALUE, false)
        }
    }

    /**
     * Reads the symbol list file, expected as a JSON array whose first object holds an "items"
     * array, with the same whole-file and per-entry failure handling as the conditions loader.
     * Each entry needs sym_id, sym_name and notification_on, or it is dropped.
     */
    private suspend fun loadLocalQuoteAlertSymbols() {
        suspend fun readNotificationSymbols(): List<LocalQuoteAlertSymbol> {
            return withContext(Dispatchers.IO) {
                try {
                    val localFTS = File(localSymbolListFilePath)
                    if (!localFTS.exists()) {
                        return@withContext emptyList()
                    }
                    val json = BufferedReader(
                        InputStreamReader(FileInputStream(localFTS), Charsets.UTF_8),
                        8192
                    ).use {
                        it.readText()
                    }

                    val jsonArray = JSONArray(json)
                    val jsonObject = jsonArray.getJSONObject(0)

                    val symbolsJsonArray = jsonObject.getJSONArray("items")

                    val symbols = mutableListOf<LocalQuoteAlertSymbol>()

                    for (j in 0 until symbolsJsonArray.length()) {
                        symbolsJsonArray.optJSONObject(j)?.let {
                            try {
                                symbols.add(
                                    LocalQuoteAlertSymbol(
                                        symbol = YSSymbol.createFromSystexAndCache(
                                            it.getString("sym_id"),
                                            ServiceType.Twse
                                        ),
                                        name = it.getString("sym_name"),
                                        enable = it.getBoolean("notification_on"),
                                    )
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }

                    symbols
                } catch (ex: Exception) {
                    emptyList()
                }
            }
        }

        // Too many symbols to migrate: keep only the enabled ones
        _localQuoteAlertSymbols =
            readNotificationSymbols().let {
                // The comparison is strictly greater: 20 entries are all kept, while 25 entries
                // with 8 enabled become those 8.
                if (it.size > MAX_MIGRATION_SYMBOL_COUNT) {
                    it.filter { localSymbol -> localSymbol.enable }
                } else {
                    it
                }
            }
    }

    /**
     * True only when the server has no alerts and both local caches are loaded and non-empty, so
     * it reads false until loadLocalFiles has run.
     */
    val needToMigrate: Boolean
        get() {
            val needToMigrateCondition =
                _symbols.value.isEmpty() && _localQuoteAlertSymbols?.isNotEmpty() == true && _localQuoteAlertConditions?.isNotEmpty() == true
            return needToMigrateCondition
        }

    /**
     * Skipped entirely when the server already has alerts, unless forced. Otherwise each cache is
     * read only while it is still null, so repeated calls do no file work; force rereads both
     * files even when the caches are set.
     */
    suspend fun loadLocalFiles(force: Boolean = false) {
        if (_symbols.value.isNotEmpty() && !force) {
            return
        }

        if (_localQuoteAlertSymbols == null || force) {
            loadLocalQuoteAlertSymbols()
        }

        if (_localQuoteAlertConditions == null || force) {
            loadLocalQuoteAlertConditions()
        }
    }

    /**
     * Builds one server entry per local symbol that has both a matching condition and a non-null
     * originalId, then sends them all in a single update. Local symbols with no matching condition
     * are left out.
     */
    suspend fun migrate() {
        _migrationState.value = MigrationState.Migrating

        // migrate reads only the caches, so loadLocalFiles must have run first or nothing is
        // built.
        val symbols = _localQuoteAlertSymbols.orEmpty()

        val migratedQuoteAlertSymbols = mutableListOf<QuoteAlertSymbol>()

        // For each symbol, the whole conditions list is scanned and the first condition whose
        // symbol equals this one is taken.
        symbols.forEach { quoteAlertSymbol ->
            val condition = _localQuoteAlertConditions.orEmpty()
                .find { it.symbol == quoteAlertSymbol.symbol }

            if (condition != null) {
                quoteAlertSymbol.symbol.originalId?.let { id ->
                    migratedQuoteAlertSymbols.add(
                        QuoteAlertSymbol(
                            symbol = id,
                            enable = quoteAlertSymbol.enable,
                            upLimit = QuoteAlertCondition(
                                enable = condition.upLimitOn,
                            ),
                            downLimit = QuoteAlertCondition(
                                enable = condition.downLimitOn,
                            ),
                            upPrice = if (condition.upPrice != LOCAL_CONDITION_DEFAULT_VALUE) {
                                // A value condition is sent only when the stored value differs
                                // from LOCAL_CONDITION_DEFAULT_VALUE. A stored -1.0, whether read
                                // or substituted, becomes null, while the two limit conditions are
                                // always sent with their flags.
                                QuoteAlertValueCondition(
                                    value = condition.upPrice,
                                    enable = condition.upPriceOn
                                )
                            } else {
                                null
                            },
                            downPrice = if (condition.downPrice != LOCAL_CONDITION_DEFAULT_VALUE) {
                                QuoteAlertValueCondition(
                                    value = condition.downPrice,
                                    enable = condition.downPriceOn
                                )
                            } else {
                                null
                            },
                            upRatio = if (condition.upRatio != LOCAL_CONDITION_DEFAULT_VALUE) {
                                QuoteAlertValueCondition(
                                    value = condition.upRatio,
                                    enable = condition.upRatioOn
                                )
                            } else {
                                null
                            },
                            downRatio = if (condition.downRatio != LOCAL_CONDITION_DEFAULT_VALUE) {
                                QuoteAlertValueCondition(
                                    value = condition.downRatio,
                                    enable = condition.downRatioOn
                                )
                            } else {
                                null
                            }
                        )
                    )
                }
            }
        }


        // Any exception from the upload, including the GqlRequestException rethrown by
        // updateQuoteAlert, ends in Fail and keeps the local files and caches, so a later migrate
        // can use them again.
        try {
            updateQuoteAlert(*migratedQuoteAlertSymbols.toTypedArray())
            _migrationState.value = MigrationState.Success
            // Files are deleted only after the state is Success. By then updateQuoteAlert has
            // already replaced the symbols list with the server response.
            deleteLocalFiles()
        } catch (ex: Exception) {
            _migrationState.value = MigrationState.Fail
        }
    }

    /**
     * The server delete comes first, and if it throws, the local list is left unchanged. Locally,
     * entries are removed by matching their string symbol against originalId, so every entry with
     * that id is dropped.
     */
    suspend fun deleteQuoteAlert(ysSymbol: YSSymbol) {
        ApiClient.deleteQuoteAlert(ysSymbol)
        _symbols.update {
            it.filter { quoteAlertSymbol -> quoteAlertSymbol.symbol != ysSymbol.originalId }
        }
    }

    /**
     * Callers reset the state here once the migration result has been handled; nothing else in
     * this class sets None.
     */
    fun finishMigrationFlow() {
        _migrationState.value = MigrationState.None
    }

    /**
     * Logged-out users get an empty list without a network call, and a null symbols field in the
     * response also becomes an empty list.
     */
    suspend fun refreshQuoteAlert() {
        if (!AccountHelper.isUserLoggedIn()) {
            _symbols.value = emptyList()
        } else {
            val alert = ApiClient.getQuoteAlert()
            _symbols.value = alert.symbols.orEmpty()
        }
    }

    /**
     * Sends all given symbols in one request and replaces the whole local list with what the
     * server returns, not just the changed entries.
     */
    suspend fun updateQuoteAlert(vararg quoteAlertSymbol: QuoteAlertSymbol) {
        try {
            val alert = ApiClient.updateQuoteAlert(quoteAlertSymbol.toList())
            _symbols.value = alert.symbols.orEmpty()
        } catch (e: HttpException) {
            // Only HTTP errors are converted into GqlRequestException; other exceptions pass
            // through unchanged.
            throw GqlRequestException.from(e)
        }
    }

    /**
     * Sends the new order and takes the server's returned list as the new local list. Errors are
     * not wrapped here, unlike in updateQuoteAlert.
     */
    suspend fun updateQuoteAlertOrder(ysSymbols: List<YSSymbol>) {
        val alert = ApiClient.updateQuoteAlertOrder(ysSymbols)
        _symbols.value = alert.symbols.orEmpty()
    }
}
