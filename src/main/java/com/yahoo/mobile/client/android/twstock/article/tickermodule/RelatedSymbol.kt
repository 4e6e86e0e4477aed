/*
 * Immutable row data for one related symbol: title, symbol, optional price change and percentage,
 * and portfolio membership.
 */
package com.yahoo.mobile.client.android.twstock.article.tickermodule

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class RelatedSymbol(
    val title: String,
    val symbol: YSSymbol,
    val change: Quote.Change?,
    val changePercentage: String?,
    val containedInPortfolios: Boolean
)
