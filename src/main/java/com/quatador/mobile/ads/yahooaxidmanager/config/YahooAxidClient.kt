package com.quatador.mobile.ads.yahooaxidmanager.config

import com.quatador.mobile.ads.yahooaxidmanager.model.AxidMap
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError

/**
 * Hears the AXIDs of every requested network for a consent user's GUID once they are all
 * generated, or an error of a network that has no listener of its own.
 */
interface YahooAxidClient {
    fun onAxidComplete(consentUserGuid: String, axidMap: AxidMap)

    fun onAxidError(consentUserGuid: String, e: UPSError)
}
