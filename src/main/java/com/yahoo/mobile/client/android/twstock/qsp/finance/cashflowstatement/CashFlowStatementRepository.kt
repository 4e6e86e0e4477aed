/*
 * Requests cash-flow statements for a symbol through ApiClient, turning the period into an API
 * type and a count.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

import com.yahoo.mobile.client.android.twstock.model.CashFlowStatements
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class CashFlowStatementRepository {

    suspend fun getCashFlowStatements(symbol: String, period: CashFlowStatementFragment.Period): CashFlowStatements {
        // Both quarter modes request 12 periods; Year requests 5.
        val (apiType, size) = when (period) {
            CashFlowStatementFragment.Period.Quarter -> Pair("quarter", 12)
            CashFlowStatementFragment.Period.QuarterSum -> Pair("quarterSum", 12)
            CashFlowStatementFragment.Period.Year -> Pair("year", 5)
        }
        return ApiClient.getCashFlowStatements(symbol, apiType, size)
    }
}
