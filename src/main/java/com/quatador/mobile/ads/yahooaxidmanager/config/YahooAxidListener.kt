package com.quatador.mobile.ads.yahooaxidmanager.config

import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError

/**
 * Hears the AXID of one network (GAM, Taboola, DV360 or YDSP) for a consent user's GUID, or the
 * error that ended its request.
 */
interface YahooAxidListener {
    fun onAxidComplete(consentUserGuid: String, axid: String)

    fun onAxidError(consentUserGuid: String, e: UPSError)
}
