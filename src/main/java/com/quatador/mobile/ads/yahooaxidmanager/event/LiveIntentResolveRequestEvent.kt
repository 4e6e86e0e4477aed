/*
 * Builds the MAW analytics event logged when a LiveIntent ID resolve request is sent, with consent
 * and tracking flags as strings.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.privacy.ConsentRecord

class LiveIntentResolveRequestEvent(consentRecord: ConsentRecord, hasA3Cookie: Boolean) :
    LoggableEvent {
    /**
     * Evaluated once at construction. The gpp entry records only whether a GPP string is present,
     * not its contents.
     */
    override val params: HashMap<String, String> = hashMapOf(
        "gdpr" to (consentRecord.isGDPR.toString()),
        "gpp" to (!consentRecord.gpp.isNullOrEmpty()).toString(),
        "limitedAdTracking" to Global.isLimitedAdTrackingEnabled.toString(),
        "hasA3Cookie" to hasA3Cookie.toString()
    )

    override val destination: Destination
        get() = Destination.MAW

    override val name: String
        get() = "li_id_res_request"
}
