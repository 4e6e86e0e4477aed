/*
 * Binds a fixed row index to a row-title composable, so drawing a row's title needs only the
 * BoxScope.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableRowTitle(
    private val rowTitleContent: @Composable BoxScope.(Int) -> Unit,
    private val rowIndex: Int
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        scope.rowTitleContent(rowIndex)
    }
}
