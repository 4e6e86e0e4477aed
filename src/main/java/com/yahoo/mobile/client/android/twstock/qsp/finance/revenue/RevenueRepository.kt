package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class RevenueRepository {

    /**
     * Get the revenues of the stock id
     *
     * @param id stock id
     * @param period as name, and number of last month/quarter/year
     */
    suspend fun getRevenues(id: String, period: RevenueFragment.Period): Revenues {
        // Each period maps to its API name and a row count that spans five years: 60 months, 20
        // quarters or 5 years.
        val (periodName, size) = when (period) {
            RevenueFragment.Period.Month -> "month" to 60
            RevenueFragment.Period.Quarter -> "quarter" to 20
            RevenueFragment.Period.Year -> "year" to 5
        }
        return ApiClient.getRevenues(id, periodName, size, false)
    }
}
