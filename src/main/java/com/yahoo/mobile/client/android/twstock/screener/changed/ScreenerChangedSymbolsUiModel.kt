/*
 * Pairs the changed-symbols table data with an optional snackbar config, which is null unless a
 * caller supplies one.
 */
package com.yahoo.mobile.client.android.twstock.screener.changed

import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData

data class ScreenerChangedSymbolsUiModel(
    val changedSymbols: ScreenerTableData.ChangedSymbols,
    val snackbarConfig: StockSnackbarConfig? = null
)
