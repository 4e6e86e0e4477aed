/*
 * Builds a connect_id_failure log event whose severity the caller chooses. It records latency,
 * HTTP code and reason, plus a presence flag for each consent field and one for the A3 cookie. The
 * parameter map is computed once, when the event is constructed from the arguments.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class ConnectIdFailure(
    latency: Long?,
    httpCode: Int?,
    override val severity: Severity,
    reason: String?,
    consentRecord: ConsentRecord,
    hasA3Cookie: Boolean
) : LoggableEvent {
    override val name: String
        get() = "connect_id_failure"
    /**
     * A null latency is logged as "null" but a null httpCode is logged as "0". Each consent string
     * adds only whether it is non-empty, through inverted and toBinary, and never its content.
     */
    override val params: HashMap<String, String?> = hashMapOf(
        "latency" to latency.toString(),
        "http_code" to (httpCode ?: 0).toString(),
        "reason" to reason,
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
