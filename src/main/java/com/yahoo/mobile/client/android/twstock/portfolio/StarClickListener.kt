package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * ysSymbols lists every affected symbol. isAdded and snackbarConfig may be null.
 */
interface StarClickListener {
    /**
     * @param isAdded true if the stock is added to portfolio, false if removed from portfolio.
     */
    fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    )
}
