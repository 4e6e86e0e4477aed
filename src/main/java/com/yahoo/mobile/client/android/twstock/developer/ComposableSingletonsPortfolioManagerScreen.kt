package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.runtime.Composable

/**
 * Both portfolio lists are empty, and the back click is a no-op.
 */
val portfolioManagerScreenLambda1: @Composable () -> Unit = {
    PortfolioManagerScreen(
        portfolioManagerUiModel = PortfolioManagerUiModel(
            portfolioList = emptyList(),
            currentPortfolioList = emptyList(),
        ),
        onBackClick = {},
    )
}
