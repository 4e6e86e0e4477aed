/*
 * Builds an INFO li_ids_success log event from the resolved LiveIntent id set, the request
 * metrics, the limited-ad-tracking flag, consent presence flags and the A3 cookie flag.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentId
import com.quatador.mobile.privacy.ConsentRecord

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class LiveIntentResolveSuccess(
    idSet: List<LiveIntentId>,
    httpCode: Int?,
    latency: Long?,
    consentRecord: ConsentRecord,
    hasA3Cookie: Boolean,
    limitedAdTracking: Boolean
) : LoggableEvent {
    override val name: String
        get() = "li_ids_success"
    override val severity: Severity
        get() = Severity.INFO
    /**
     * non_id marks whether any id's source equals liveintent.com, ignoring case. ssp_ids lists
     * every source, sorted case-insensitively and joined with commas, with duplicates kept.
     * Sources b.com and A.com give "A.com,b.com", and an empty id set gives an empty string.
     */
    override val params: HashMap<String, String?> = hashMapOf(
        "latency" to latency.toString(),
        "http_code" to (httpCode ?: 0).toString(),
        "lat" to limitedAdTracking.toBinary().toString(),
        "gpp" to consentRecord.gpp.isNullOrEmpty().inverted().toBinary()
            .toString(),
        "gppsid" to consentRecord.gppSid.isNullOrEmpty().inverted().toBinary()
            .toString(),
        "gdpr" to consentRecord.isGDPR.toBinary().toString(),
        "tcstr" to consentRecord.iab.isNullOrEmpty().inverted().toBinary()
            .toString(),
        "uspstr" to consentRecord.iabCCPA.isNullOrEmpty().inverted().toBinary()
            .toString(),
        "a3c" to hasA3Cookie.toBinary().toString(),
        "non_id" to idSet.any { it.source.lowercase() == "liveintent.com" }.toBinary()
            .toString(),
        "ssp_ids" to idSet.map { it.source }.sortedBy { it.lowercase() }
            .joinToString(",")
    )
}
