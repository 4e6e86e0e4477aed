/*
 * Wraps one Portfolio as the request body that postPortfolio and putPortfolio send.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.yahoo.mobile.client.android.twstock.model.Portfolio

data class PortfolioRequestBody(
    val portfolio: Portfolio
)
