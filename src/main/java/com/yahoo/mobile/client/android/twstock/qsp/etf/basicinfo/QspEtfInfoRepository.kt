/*
 * Fetches one ETF's basic-info section by symbol through the API client in a suspending call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.EtfView

class QspEtfInfoRepository {
    suspend fun getEtfInfoData(symbolId: String) =
        ApiClient.getEtfData(symbolId, EtfView.BasicInfo).basicInfo
}
