package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.repository.QuoteRepository
import com.yahoo.mobile.client.android.twstock.view.model.HoldingRowItem
import kotlin.coroutines.cancellation.CancellationException

@StabilityInferred(parameters = 1)
class IntlHoldingsQuoteUpdateStrategy(
    private val repository: QuoteRepository = QuoteRepository()
) : HoldingsViewModel.QuoteUpdateStrategy {

    companion object {
        private val TAG = IntlHoldingsQuoteUpdateStrategy::class.java.simpleName
    }

    /**
     * Result follows the order of the returned quotes, not of holdings. Holdings without a symbol
     * or a matching quote are left out, and when several rows share a yahooId only the first is
     * updated. When the quote request fails, every row with a symbol is given unpriced.
     */
    override suspend fun createRowItemList(
        holdings: List<Holding>,
        isFirstTimeCreate: Boolean
    ): List<HoldingRowItem> {
        //將 Holding List tranfer to HoldingRowItem List
        val holdingRowItemList = holdings.mapNotNull { rowItem ->
            rowItem.symbol?.let { symbol ->
                val ysSymbol = YSSymbol.create(symbol, ServiceType.Undefined, QuoteType.Undefined)

                // Placeholder quote that carries only the symbol. Its types are Undefined and it
                // is replaced once a quote is matched.
                HoldingRowItem(
                    rowItem,
                    QuoteBasic(symbol = ysSymbol)
                )
            }
        }

        //TODO.. refactor to calculate the updates when quote update is arrival
        val quotesBasic = holdingRowItemList.mapNotNull { item ->
            item.symbol.yahooId
        }.let { yahooIds ->
            try {
                repository.getIntlSymbolQuotes(yahooIds.toTypedArray())
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                // Any other failure yields the rows with their placeholder quotes, so holdings are
                // still shown without prices.
                return holdingRowItemList
            }
        }

        //update HoldingRowItem
        return quotesBasic.mapNotNull { intlSymbolQuote ->
            intlSymbolQuote.toQuoteBasic()?.let { quoteBasic ->
                //Find out the holding row item related by yahooId
                holdingRowItemList.indexOfFirst { rowItem ->
                    rowItem.symbol.yahooId == quoteBasic.symbol.yahooId
                }.let { index ->
                    holdingRowItemList.getOrNull(index)
                }?.let { item ->
                    item.copy( //update quote
                        quoteBasic = quoteBasic
                    )
                }
            }
        }

    }



}
