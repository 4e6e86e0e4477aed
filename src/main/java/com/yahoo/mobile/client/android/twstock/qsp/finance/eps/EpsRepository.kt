/*
 * Fetches revenue data for an EPS screen by turning each period into the query the API client
 * expects.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import com.yahoo.mobile.client.android.twstock.model.Revenues
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class EpsRepository {
    suspend fun getRevenues(id: String, period: EpsFragment.Period): Revenues =
        when (period) {
            EpsFragment.Period.Quarter -> ApiClient.getRevenues(id, "quarter", 20, true)
            EpsFragment.Period.QuarterSum -> ApiClient.getRevenues(id, "quarterSum", 20, true)
            EpsFragment.Period.QuarterSum4 -> ApiClient.getRevenues(id, "quarterSum4", 20, true)
            // Year is the only period that passes 5 and false to ApiClient.getRevenues. The other
            // periods pass 20 and true.
            EpsFragment.Period.Year -> ApiClient.getRevenues(id, "year", 5, false)
        }
}
