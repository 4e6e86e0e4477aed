/*
 * Pairs the portfolio list from the memory cache with the list from the file cache.
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.twstock.model.Portfolio

data class PortfolioManagerUiModel(
    val memoryCache: List<Portfolio>,
    val fileCache: List<Portfolio>
)
