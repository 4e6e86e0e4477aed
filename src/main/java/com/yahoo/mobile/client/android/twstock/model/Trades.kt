/*
 * Holds a page of trades plus pagination, and picks out the trade for each summary period.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class Trades(
    val trades: List<Trade>?,
    val pagination: GqlPagination?
) {
    /**
     * Each getter returns the first trade whose periodSum matches, or null when trades is null or
     * none matches.
     */
    val halfYearTrade: Trade?
        get() = trades?.find { it.periodSum == PeriodSum.HalfYear }

    val monthTrade: Trade?
        get() = trades?.find { it.periodSum == PeriodSum.OneMonth }

    val yearTrade: Trade?
        get() = trades?.find { it.periodSum == PeriodSum.OneYear }
}
