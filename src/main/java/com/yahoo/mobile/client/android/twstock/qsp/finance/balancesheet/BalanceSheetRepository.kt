/*
 * Fetches quarterly balance sheets for a symbol through ApiClient, asking for 12 periods; it
 * suspends, so call it from a coroutine.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import com.yahoo.mobile.client.android.twstock.model.BalanceSheets
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class BalanceSheetRepository {
    suspend fun getBalanceSheet(symbol: String): BalanceSheets {
        return ApiClient.getBalanceSheets(symbol, "quarter", 12)
    }
}
