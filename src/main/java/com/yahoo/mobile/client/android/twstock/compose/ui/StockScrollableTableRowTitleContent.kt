/*
 * Binds a row-title lambda to one fixed row index, and exposes a no-argument BoxScope invoke
 * operator that supplies that index.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableRowTitleContent(
    private val rowTitleContent: @Composable BoxScope.(rowIndex: Int) -> Unit,
    private val rowIndex: Int,
) {
    @Composable
    operator fun BoxScope.invoke() = rowTitleContent.invoke(this, rowIndex)
}
