package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import behaviorgraph.Graph
import com.quatador.mobile.ads.yahooaxidmanager.client.UPSRequestForAXID
import com.quatador.mobile.privacy.ConsentRecord

object Factory {
    fun globalExtent(graph: Graph): GlobalExtent {
        return GlobalExtent(graph)
    }

    /**
     * Callers pass the same graph to both, so behaviors can link across extents.
     */
    fun liveIntentExtent(context: Context, graph: Graph, globalExtent: GlobalExtent): LiveIntentExtent {
        return LiveIntentExtent(context, graph, globalExtent)
    }

    /**
     * The UPS AXID request for one consent user, with the GDPR, IAB and GPP fields of the consent
     * record (a missing or non-numeric gppSid is 0) and the given US privacy string. The guid
     * names the user the listener answers for; the request itself carries the A3 cookie.
     */
    fun upsRequestForAxid(
        guid: String,
        a3Cookie: String,
        consentRecord: ConsentRecord,
        usPrivacyString: String,
        listener: UPSRequestForAXID.IUPSResponseListener,
        yahooAxidRequestMode: YahooAxidManager.YahooAxidRequestMode
    ): UPSRequestForAXID {
        val consentData = consentRecord.toMap()
        return UPSRequestForAXID(
            a3Cookie = a3Cookie,
            gdprRequired = consentRecord.isGDPR,
            gdprConsent = consentData["iab"] ?: "",
            gpp = consentData["gpp"] ?: "",
            gppSectionId = consentData["gppSid"]?.toIntOrNull() ?: 0,
            usPrivacy = usPrivacyString,
            responseAction = listener,
            yahooAxidRequestMode = yahooAxidRequestMode
        )
    }
}
