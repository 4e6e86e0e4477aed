/*
 * Supplies a reusable corner cell for a scrollable ticks table: a composable lambda in box scope
 * that shows the localized time column heading.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText

val ticksTimeCornerLambda: @Composable BoxScope.() -> Unit = {
    StockScrollableTableCornerText(stringResource(R.string.ticks_time))
}
