/*
 * Wraps a single suspending call that fetches yearly dividends for an id through ApiClient.
 */
package com.yahoo.mobile.client.android.twstock.qsp.dividend

import com.yahoo.mobile.client.android.twstock.model.DividendByYears
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class QspDividendRepository {

    /**
     * Must be called from a coroutine, and any exception from ApiClient reaches the caller
     * unchanged.
     */
    suspend fun getDividendsByYear(
        id: String,
        sortBy: StockGqlConst.DividendsByYearSortBy
    ): DividendByYears {
        return ApiClient.getDividendsByYear(id, sortBy)
    }
}
