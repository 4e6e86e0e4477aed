/*
 * Wraps the corner lambda as a BoxScope invoke operator that passes the receiving scope straight
 * through.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableCornerContent(
    private val cornerContent: @Composable BoxScope.() -> Unit,
) {
    @Composable
    operator fun BoxScope.invoke() = cornerContent.invoke(this)
}
