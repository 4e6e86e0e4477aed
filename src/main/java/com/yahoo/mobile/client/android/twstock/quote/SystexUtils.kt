package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log

import jalnorel.`object`.sqliteDataBase.FinaceDatabaseInfo

object SystexUtils {
    val TAG = SystexUtils::class.java.simpleName

    const val TRADE_DATE_FORMAT = "yyyyMMdd"
    const val TIME_FORMAT = "HH:mm:ss"

    /**
     * 台股直接使用 Systex id，國際商品在 Yahoo id 前加上類型前綴。
     *
     */
    fun adjustSearchItemDisplayedId(ysSymbol: YSSymbol): String? {
        // Taiwan symbols return the systexId unchanged, and it may be null.
        if (!ysSymbol.isIntl) return ysSymbol.systexId

        // The prefix is joined with a hyphen: prefix "P" and yahooId "AAPL" give "P-AAPL". An
        // unmatched equity service id or quote type has no prefix, so the bare yahooId is
        // returned.
        return when (ysSymbol.quoteType) {
            QuoteType.Equity -> when (ysSymbol.serviceType.toServiceId()) {
                (-121).toByte() -> string(R.string.symbol_id_prefix_equity_shse)
                (-122).toByte() -> string(R.string.symbol_id_prefix_equity_szse)
                (-124).toByte() -> string(R.string.symbol_id_prefix_equity_hkse)
                (-120).toByte() -> string(R.string.symbol_id_prefix_equity_usse)
                else -> null
            }
            QuoteType.Index -> string(R.string.symbol_id_prefix_index)
            QuoteType.Currency -> string(R.string.symbol_id_prefix_currency)
            QuoteType.Future -> string(R.string.symbol_id_prefix_future)
            else -> null
        }?.let { prefix -> "$prefix-${ysSymbol.yahooId}" } ?: ysSymbol.yahooId
    }

    fun getIntlSearchItemName(symbolId: String): String? {
        // The !! throws if no instance is returned. The database is closed right after the single
        // lookup.
        val finaceInfo = FinaceDatabaseInfo.GetInstance(ContextRegistry.getApplicationContext())!!
        val name = finaceInfo.strGetFinaceName(symbolId)

        finaceInfo.vCloseDatabase()

        return name
    }

    /**
     * Never returns null. An unknown type id or stock exchange is logged and mapped to Undefined.
     * ETFs from any exchange except TAI/TWO, and all futures, map to Usse.
     */
    fun getIntlSearchItemServiceType(item: IntlSearchResult.Result.Item): ServiceType = when (item.typeId) {
        "S" -> when (item.exch) {
            "NYS", "NAS", "PCX", "NIM", "NGM", "NMS",
            "NYQ", "NCM", "ASE" -> ServiceType.Usse
            "HKG" -> ServiceType.Hkse
            "SHH" -> ServiceType.Shse
            "SHZ" -> ServiceType.Szse
            else -> null
        }
        "E" -> when (item.exch) {
            "TAI", "TWO" -> {
                Log.e(TAG, "Intl item should filter out TAI/TAO")
                ServiceType.Undefined
            }
            else -> ServiceType.Usse
        }
        "I" -> ServiceType.Index
        "C" -> ServiceType.ForeignExchange
        "F" -> ServiceType.Usse
        else -> null
    } ?: run {
        Log.e(TAG, "Unknown service Id for item $item")
        ServiceType.Undefined
    }

    /**
     * Any type id not listed, including an empty one, yields QuoteType.Undefined.
     */
    fun getIntlSearchItemTypeByTypeId(typeId: String) = when (typeId) {
        "S" -> QuoteType.Equity   // Stock
        "E" -> QuoteType.Etf      // ETF
        "I" -> QuoteType.Index
        "F" -> QuoteType.Future
        "C" -> QuoteType.Currency // 匯率
        "O" -> QuoteType.Option
        "B" -> QuoteType.CryptoCurrency // 加密貨幣
        else -> QuoteType.Undefined
    }

    // 報價連線站台代碼
    fun getQuoteConnectSiteCode(): Int = if (EnvironmentUtils.buildType == BuildType.Release) {
        // Release builds always use 11 and ignore the environment setting.
        11
    } else {
        // A missing or unrecognised setting falls back to 11, the same code that release builds
        // use.
        val env = StockPreferenceManager.getEnvironmentSettings()
        when (EnvironmentItemValue.find(env?.systexQuote)) {
            EnvironmentItemValue.Qa -> 12
            EnvironmentItemValue.Fr503tw1 -> 201
            EnvironmentItemValue.Fr501tp2 -> 202
            EnvironmentItemValue.Fr503tp2 -> 203
            EnvironmentItemValue.Fr501tw1 -> 200
            else -> 11
        }
    }
}
