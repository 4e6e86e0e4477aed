/*
 * Fetches income statements for a symbol, turning the selected period into the API's period name
 * and row limit.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

import com.yahoo.mobile.client.android.twstock.model.IncomeStatements
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class IncomeStatementRepository {
    suspend fun getIncomeStatements(symbol: String, period: IncomeStatementFragment.Period): IncomeStatements {
        // Quarterly and cumulative-quarter requests ask for 12 entries and yearly requests ask for
        // 5; the `when` is exhaustive, so adding a new Period value forces a new branch here.
        val (periodParam, size) = when (period) {
            IncomeStatementFragment.Period.Quarter -> {
                Pair("quarter", 12)
            }
            IncomeStatementFragment.Period.QuarterSum -> {
                Pair("quarterSum", 12)
            }
            IncomeStatementFragment.Period.Year -> {
                Pair("year", 5)
            }
        }
        return ApiClient.getIncomeStatements(symbol = symbol, period = periodParam, limit = size)
    }
}
