/*
 * Pairs the portfolios offered for choosing with the id of the selected one.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import com.yahoo.mobile.client.android.twstock.model.Portfolio

internal data class UiModel(
    val portfolios: List<Portfolio>,
    val selectedPortfolioId: Int
)
