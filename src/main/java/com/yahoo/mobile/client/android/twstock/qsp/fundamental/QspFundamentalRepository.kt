package com.yahoo.mobile.client.android.twstock.qsp.fundamental

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class QspFundamentalRepository {

    /**
     * Exceptions from the call are not caught here, so they reach the caller's coroutine.
     */
    suspend fun getFundamental(id: String) = ApiClient.getFundamental(id)
}
