/*
 * Pairs a stock symbol's id with an optional set of fundamental figures, all kept as nullable
 * strings.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Either field may be null, so a symbol can arrive without fundamentals.
 */
data class SymbolWithFundamentals(val id: String?, val symbolData: Fundamental?) {

    /**
     * Figures stay raw strings; callers must parse numbers and handle null values.
     */
    data class Fundamental(
        val marketValue: String?,
        val capital: String?,
        val eps1Q: String?,
        val epsAcc4Q: String?,
        val bps1Q: String?,
        val pbr: String?,
        val per: String?,
        val grossMargin1Q: String?,
        val operatingMargin1Q: String?,
        val incomeBeforeTaxMargin1Q: String?,
        val netIncomeMargin1Q: String?,
        val revenueYoY1Q: String?,
        val dividendCash1Y: String?,
        val dividendStock1Y: String?,
        val ytmCash1Y: String?,
        val updatedTs: String?
    )
}
