/*
 * Requests the ETF data for a Yahoo symbol id with the performance view and returns only its
 * performance section, which may be null. Any exception from the call passes straight to the
 * caller.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.EtfView

class QspEtfPerformanceRepository {
    suspend fun getEtfPerformanceData(symbolId: String): EtfData.Data.Result.Performance? {
        return ApiClient.getEtfData(symbolId, EtfView.Performance).performance
    }
}
