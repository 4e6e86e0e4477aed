/*
 * Builds an li_ids_failure log event for a failed LiveIntent id resolution, with a severity the
 * caller chooses. It records latency, HTTP and response codes, the reason, the limited-ad-tracking
 * flag, consent-field presence flags and the A3 cookie flag.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class LiveIntentResolveFailure(
    latency: Long?,
    httpCode: Int?,
    respCode: Int?,
    override val severity: Severity,
    reason: String?,
    limitedAdTracking: Boolean,
    consentRecord: ConsentRecord,
    hasA3Cookie: Boolean
) : LoggableEvent {
    override val name: String
        get() = "li_ids_failure"
    /**
     * The map has no initializer and is assigned exactly once in init, so it is set before
     * anything can read the event.
     */
    override val params: HashMap<String, String?>

    init {
        // Both httpCode and respCode fall back to 0 when null, so a missing response logs "0",
        // while a null latency logs "null".
        params = hashMapOf(
            "latency" to latency.toString(),
            "http_code" to (httpCode ?: 0).toString(),
            "resp_code" to (respCode ?: 0).toString(),
            "reason" to reason,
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
            "a3c" to hasA3Cookie.toBinary().toString()
        )
    }
}
