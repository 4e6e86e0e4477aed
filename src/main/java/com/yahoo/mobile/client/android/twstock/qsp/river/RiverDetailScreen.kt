package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText

/**
 * Top-level val, so every call site shares one lambda instance; it must be invoked inside a
 * BoxScope.
 */
private val riverTableCornerLabel: @Composable BoxScope.() -> Unit = {
    StockScrollableTableCornerText(
        stringResource(R.string.river_table_corner_month)
    )
}
