/*
 * Request body carrying the symbols that addPortfolioHoldings adds to a portfolio.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class SymbolsRequestBody(val symbol: List<String>)
