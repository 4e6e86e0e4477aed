/*
 * Stores a composable that shows PortfolioManagerScreen with empty memory and file caches; back
 * presses do nothing.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

val portfolioManagerScreenLambda1: @Composable () -> Unit = {
    PortfolioManagerScreen(
        uiModel = PortfolioManagerUiModel(
            memoryCache = emptyList(),
            fileCache = emptyList(),
        ),
        onBackPress = {},
    )
}
