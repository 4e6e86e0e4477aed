/*
 * Wraps the Portfolio list in two nullable layers, so callers unwrap both.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Portfolios(
    val portfolios: PortfoliosData?
) {
    data class PortfoliosData(
        val portfolio: List<Portfolio>?
    )
}
