/*
 * Loads a stock's financial summary for QSP screens by passing the symbol straight to ApiClient.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import com.yahoo.mobile.client.android.twstock.model.FinancialSummary
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

/**
 * QSP 專用財務資料 Repository。
 */
class QspFinanceRepository {

    /**
     * Suspends until ApiClient returns; any failure from that call propagates to the caller.
     */
    suspend fun getFinancialSummary(symbol: String): FinancialSummary =
        ApiClient.getFinancialSummary(symbol)
}
