/*
 * Checks how an index card in the Home tab's indices module formats its figures, under Robolectric
 * so that string resources resolve. The price gets comma grouping and two decimals. The
 * fluctuation and the change percentage lose their sign. The price -999999999.0 reads as the
 * market-price text, and a null price reads as the empty placeholder.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The texts of a category index card on the Home tab. */
@RunWith(RobolectricTestRunner::class)
class HomeIndicesUiModelTest {

    @Before
    fun registerContext() {
        // Before each test the Robolectric application is registered, so any code that reads the
        // context from ContextRegistry finds one.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun indexCardShowsUnsignedFluctuationAndMarketPriceAndEmptyPlaceholders() {
        val context = RuntimeEnvironment.getApplication()
        val index = HomeIndicesUiModel.Index(
            title = "OTC",
            quoteBasic = QuoteBasic(
                symbol = YSSymbol(ServiceType.Index, systexId = "#026"),
                stats = Quote.Stats(closePrice = 100.0)
            )
        )

        // 12345.678 rounds to two decimals with comma grouping, giving 12,345.68.
        assertEquals("12,345.68", index.formatPrice(12345.678))
        // A fall of -1.234 is shown as 1.23, with no sign; the last price goes in as well.
        assertEquals("1.23", index.formatFluctuation(fluctuation = -1.234, lastPrice = 98.766))
        assertEquals("1.23%", index.formatChangePercentage(-1.2345))
        assertEquals(context.getString(R.string.qsp_stats_market_price), index.formatPrice(-999999999.0))
        assertEquals(context.getString(R.string.data_empty), index.formatPrice(null))
    }
}
