/*
 * Builds the failure log event for a LiveRamp sync: a string-keyed parameter map, a fixed event
 * name and a severity chosen by the caller. Every constructor argument is turned into a string
 * once, when the object is created, and each privacy or cookie fact becomes a toBinary flag.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

/**
 * A null httpCode is logged as "0". The cookie flags are case-sensitive substring tests, so any
 * uppercase Y anywhere in cookieString sets "yc", not only a cookie named Y.
 */
class LiveRampFailure(
    httpCode: Int?,
    latency: Long,
    reason: String?,
    severity: Severity,
    limitedAdTracking: Boolean,
    hasHeids: Boolean,
    consentRecord: ConsentRecord,
    cookieString: String,
    hasEnvelopes: Boolean
): LoggableEvent {
    // "reason" may hold null; the map is exposed with non-null values as before
    @Suppress("UNCHECKED_CAST")
    override val params: HashMap<String, String> = hashMapOf(
        "latency" to latency.toString(),
        "http_code" to (httpCode ?: 0).toString(),
        "reason" to reason,
        "lat" to limitedAdTracking.toBinary().toString(),
        "heids" to hasHeids.toBinary().toString(),

        "gpp" to consentRecord.gpp.isNullOrEmpty().inverted().toBinary().toString(),
        "gppsid" to consentRecord.gppSid.isNullOrEmpty().inverted().toBinary().toString(),
        "gdpr" to consentRecord.isGDPR.toBinary().toString(),
        "tcstr" to consentRecord.iab.isNullOrEmpty().inverted().toBinary().toString(),
        "uspstr" to consentRecord.iabCCPA.isNullOrEmpty().inverted().toBinary().toString(),

        "a3c" to cookieString.contains("A3").toBinary().toString(),
        "yc" to cookieString.contains("Y").toBinary().toString(),
        "tc" to cookieString.contains("T").toBinary().toString(),
        "env" to hasEnvelopes.toBinary().toString()
    ) as HashMap<String, String>

    override val name: String
        get() = "lr_sync_failure"
    /**
     * Stored from the constructor argument, so each failure carries the level its caller picked.
     */
    override val severity: Severity = severity
}
