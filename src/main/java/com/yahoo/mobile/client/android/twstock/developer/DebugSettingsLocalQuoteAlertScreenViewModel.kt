/*
 * A debug screen's view model that writes generated quote alert data into the local files that
 * QuoteAlertManager reads, then reloads those files to show what the manager parsed. Data flows
 * from addSymbol through writeLocalFiles, which writes a symbol list file and a condition file, to
 * loadLocalFiles. loadLocalFiles has the manager reload, joins its symbols with their conditions
 * and publishes the result on quoteAlertSymbols. The mock alerts are generated once per view
 * model, so every add writes a prefix of the same list.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertCondition
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertValueCondition
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.secureRandomInt
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DebugSettingsLocalQuoteAlertScreenViewModel @Inject constructor(
    private val quoteAlertManager: QuoteAlertManager,
    private val tickerListManager: TickerListManager
) : ViewModel() {

    // <editor-fold desc="Mock data">
    private val mockSymbols: List<String> = listOf(
        "2330", "2317", "2454", "2382", "2412", "2881", "2308", "2882", "6505",
        "2891", "3711", "2303", "2886", "1303", "1301", "1216", "2884", "6669",
        "2603", "2002"
    )

    /**
     * Built once, when the view model is constructed, from all 20 mock ids; the random flags stay
     * fixed for the view model's lifetime.
     */
    private val mockQuoteAlert = mockSymbols.map { createRandomCondition(it) }
    // </editor-fold>

    private val _quoteAlertSymbols = MutableStateFlow<List<QuoteAlertSymbol>>(emptyList())
    /**
     * Starts as an empty list and is replaced as a whole each time a load finishes.
     */
    val quoteAlertSymbols: StateFlow<List<QuoteAlertSymbol>> = _quoteAlertSymbols.asStateFlow()

    /**
     * Property initializers and init blocks run in declaration order, so the flow above already
     * exists before loading starts.
     */
    init {
        loadLocalFiles()
    }

    /**
     * Both limit conditions are always present and only their enable flags are random; each value
     * condition is present or null by one draw, with a second draw for its flag, and its value is
     * fixed (2.5, 1.5, 100.0 or 90.0).
     */
    private fun createRandomCondition(symbol: String): QuoteAlertSymbol {
        val enable = randomEnable()
        val upLimit = QuoteAlertCondition(randomEnable())
        val downLimit = QuoteAlertCondition(randomEnable())
        val upRatio = if (randomEnable()) QuoteAlertValueCondition(2.5, randomEnable()) else null
        val downRatio = if (randomEnable()) QuoteAlertValueCondition(1.5, randomEnable()) else null
        val upPrice = if (randomEnable()) QuoteAlertValueCondition(100.0, randomEnable()) else null
        val downPrice = if (randomEnable()) QuoteAlertValueCondition(90.0, randomEnable()) else null

        return QuoteAlertSymbol(
            symbol = symbol,
            enable = enable,
            upLimit = upLimit,
            downLimit = downLimit,
            upPrice = upPrice,
            downPrice = downPrice,
            upRatio = upRatio,
            downRatio = downRatio
        )
    }

    private fun loadLocalFiles() {
        viewModelScope.launch {
            // The manager reloads first, and its cached lists are read only after this call
            // returns.
            quoteAlertManager.loadLocalFiles(true)

            // Null lists count as empty, so missing or unreadable files give an empty screen
            // rather than an error.
            val symbols = quoteAlertManager.localQuoteAlertSymbols ?: emptyList()
            val conditions = quoteAlertManager.localQuoteAlertConditions ?: emptyList()

            // Works as an inner join in symbol-list order: a symbol with no matching condition is
            // dropped, and if ids repeat, the first condition wins. A value equal to
            // LOCAL_CONDITION_DEFAULT_VALUE becomes a null value while its enable flag is kept, so
            // every value condition here is a non-null object, unlike the mock data.
            val alertSymbols = symbols.mapNotNull { symbol ->
                conditions.firstOrNull { it.symbol == symbol.symbol }?.let { condition ->
                    QuoteAlertSymbol(
                        symbol = symbol.symbol.originalId,
                        enable = symbol.enable,
                        upLimit = QuoteAlertCondition(condition.upLimitOn),
                        downLimit = QuoteAlertCondition(condition.downLimitOn),
                        upPrice = QuoteAlertValueCondition(
                            value = condition.upPrice.takeIf { it != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE },
                            enable = condition.upPriceOn
                        ),
                        downPrice = QuoteAlertValueCondition(
                            value = condition.downPrice.takeIf { it != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE },
                            enable = condition.downPriceOn
                        ),
                        upRatio = QuoteAlertValueCondition(
                            value = condition.upRatio.takeIf { it != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE },
                            enable = condition.upRatioOn
                        ),
                        downRatio = QuoteAlertValueCondition(
                            value = condition.downRatio.takeIf { it != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE },
                            enable = condition.downRatioOn
                        )
                    )
                }
            }

            _quoteAlertSymbols.value = alertSymbols
        }
    }

    /**
     * Returns true only when the random int is positive.
     */
    private fun randomEnable(): Boolean = secureRandomInt(0, 2) > 0

    // <editor-fold desc="File writing">

    /**
     * Serializes the [QuoteAlertSymbol] list into a Json string
     *
     * [
     *    {
     *      "Conditions":[
     *          {
     *          "sym_id":"2603",
     *          "UPLIMIT_ON": true,
     *          "DOWNLIMIT_ON": false,
     *          "PRICEUP_ON": false
     *          "PRICEUP": 123.4,
     *          "PRICEDOWN_ON": true,
     *          "PRICEDOWN": 113.5,
     *          "UPRATIO_ON": false,
     *          "UPRATIO": 5.1
     *          "DOWNRATIO_ON": true,
     *          "DOWNRATIO": 0
     *          },
     *          {
     *          "sym_id":"2317",
     *          "UPLIMIT_ON": false,
     *          "DOWNLIMIT_ON": false,
     *          "PRICEUP_ON": false,
     *          "PRICEUP": 100,
     *          "PRICEDOWN_ON": false,
     *          "PRICEDOWN": 100,
     *          "UPRATIO_ON": false,
     *          "UPRATIO": 0,
     *          "DOWNRATIO_ON": false
     *          "DOWNRATIO": 0,
     *          }
     *       ]
     *    }
     * ]
     */
    private fun toConditionFileJsonString(symbols: List<QuoteAlertSymbol>): String {
        // The outer array holds exactly one object, which wraps every condition under
        // "Conditions".
        val conditionFileJsonArrays = JsonArray()
        val conditionsJsonArray = JsonArray()

        // A symbol whose id is null writes no condition entry.
        symbols.forEach { symbol ->
            symbol.symbol?.let { symbolSymId ->
                val conditionJsonObject = JsonObject()
                conditionJsonObject.addProperty("sym_id", symbolSymId)
                conditionJsonObject.addProperty("UPLIMIT_ON", symbol.upLimit?.enable ?: false)
                conditionJsonObject.addProperty("DOWNLIMIT_ON", symbol.downLimit?.enable ?: false)
                conditionJsonObject.addProperty("PRICEUP_ON", symbol.upPrice?.enable ?: false)
                // A missing value condition is written as -1 with its flag false; for example,
                // upPrice = null gives "PRICEUP_ON": false and "PRICEUP": -1.
                conditionJsonObject.addProperty("PRICEUP", symbol.upPrice?.value ?: -1)
                conditionJsonObject.addProperty("PRICEDOWN_ON", symbol.downPrice?.enable ?: false)
                conditionJsonObject.addProperty("PRICEDOWN", symbol.downPrice?.value ?: -1)
                conditionJsonObject.addProperty("UPRATIO_ON", symbol.upRatio?.enable ?: false)
                conditionJsonObject.addProperty("UPRATIO", symbol.upRatio?.value ?: -1)
                conditionJsonObject.addProperty("DOWNRATIO_ON", symbol.downRatio?.enable ?: false)
                conditionJsonObject.addProperty("DOWNRATIO", symbol.downRatio?.value ?: -1)

                conditionsJsonArray.add(conditionJsonObject)
            }
        }

        val jsonObject = JsonObject()
        jsonObject.add("Conditions", conditionsJsonArray)

        conditionFileJsonArrays.add(jsonObject)

        // Gson's toString gives compact JSON without the indentation shown above.
        return conditionFileJsonArrays.toString()
    }

    /**
     * Serializes the [QuoteAlertSymbol]s list into a Json string
     *
     * [
     *    {
     *          "items":[
     *              {
     *                  "sym_id":"2603",
     *                  "sym_name": "長榮",
     *                  "notification_on": true
     *              },
     *              {
     *                  "sym_id":"2317",
     *                  "sym_name": "鴻海",
     *                  "notification_on": false
     *              }
     *          ]
     *    }
     * ]
     */
    private suspend fun toSymbolFileJsonString(symbols: List<QuoteAlertSymbol>): String {
        val symbolsFileJsonArrays = JsonArray()
        val symbolsJsonArray = JsonArray()

        // return@forEach skips only this element and moves on to the next symbol.
        symbols.forEach { symbol ->
            val symbolSymId = symbol.symbol ?: return@forEach
            // Every id is looked up as a Twse symbol, whatever market it belongs to.
            val symId = YSSymbol.createFromSystex(symbolSymId, ServiceType.Twse)

            // The name is null when the ticker is not cached, and orDataEmpty then supplies the
            // written value.
            val name = tickerListManager.tryCacheTickerEntity(symId)?.name

            val symbolJsonObject = JsonObject()
            symbolJsonObject.addProperty("sym_id", symbolSymId)
            symbolJsonObject.addProperty("sym_name", StringUtils.orDataEmpty(name))
            symbolJsonObject.addProperty("notification_on", symbol.enable)

            symbolsJsonArray.add(symbolJsonObject)
        }

        val jsonObject = JsonObject()
        jsonObject.add("items", symbolsJsonArray)

        symbolsFileJsonArrays.add(jsonObject)

        return symbolsFileJsonArrays.toString()
    }

    /**
     * Writes the [jsonString] into the [file]
     */
    private fun writeJsonToFile(jsonString: String, file: File) {
        // Failures are only logged; the caller goes on, so one file can be written while the other
        // keeps stale data.
        try {
            // FileOutputStream replaces any existing content, use closes the stream even on error,
            // and toByteArray encodes as UTF-8, which keeps the Chinese symbol names intact.
            FileOutputStream(file).use { fileOutputStream ->
                fileOutputStream.write(jsonString.toByteArray())
            }
        } catch (e: Exception) {
            Log.e(TAG, "write file exception: $e")
        }
    }

    private suspend fun writeLocalFiles(symbols: List<QuoteAlertSymbol>) {
        // mkdir creates only the last path level, and its result is not checked.
        val directory = File(quoteAlertManager.localSymbolDirectoryPath)
        if (!directory.exists()) {
            directory.mkdir()
        }

        // Both files come from the same list, so their sym_id entries appear in the same order.
        val symbolFile = File(quoteAlertManager.localSymbolListFilePath)
        writeJsonToFile(toSymbolFileJsonString(symbols), symbolFile)

        val conditionFile = File(quoteAlertManager.localSymbolConditionsFilePath)
        writeJsonToFile(toConditionFileJsonString(symbols), conditionFile)
    }
    // </editor-fold>

    fun addSymbol(count: Int) {
        // writeLocalFiles suspends until both files are written, so the reload below always sees
        // the new content.
        viewModelScope.launch {
            // Clamped to the 20 mock symbols: 25 writes all 20, and -3 becomes 0, which writes
            // empty arrays and so clears the screen after reload.
            val safeCount = count.coerceIn(0, 20)
            writeLocalFiles(mockQuoteAlert.take(safeCount))
            // Launches its own coroutine, so this coroutine ends without waiting for the reload.
            loadLocalFiles()
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = DebugSettingsLocalQuoteAlertScreenViewModel::class.java.simpleName
    }
}
