/*
 * Holds fixed index symbols and lazily creates one shared QuoteService. The feature flag picks
 * which implementation is built, and only on first access to service.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.Feature

object QuoteManager {
    @Volatile
    private var coreService: QuoteService? = null

    val YSSYMBOL_TWSE_INDEX = YSSymbol(ServiceType.Twse, "#001", "^TWII", "^TWII")
    val YSSYMBOL_OTC_INDEX = YSSymbol(ServiceType.Twse, "#026", "^TWOII", "^TWOII")
    val YSSYMBOL_ELEC_INDEX = YSSymbol(ServiceType.Twse, "#020", "^TELI", "^TELI")
    val YSSYMBOL_FIN_INDEX = YSSymbol(ServiceType.Twse, "#010", "^TFNI", "^TFNI")

    /**
     * The flag is read only when no service is cached yet, so changing it later does not replace a
     * service that already exists.
     */
    private fun createService(): QuoteService =
        if (Feature.NewStreamingQuote.isOptIn()) YahooQuoteService() else SystexQuoteService()

    val service: QuoteService
        get() = coreService ?: createService().also { coreService = it }
}
