package com.yahoo.mobile.client.android.twstock.widget.portfolio

import com.yahoo.mobile.client.android.twstock.model.Portfolio

/**
 * Private to this file, so only code in UiModel.kt can construct it.
 */
private data class UiModel(
    val portfolios: List<Portfolio>,
    val selectedPortfolioId: Int
)
