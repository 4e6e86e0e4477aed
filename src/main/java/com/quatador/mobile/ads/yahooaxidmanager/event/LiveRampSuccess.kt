/*
 * Builds the success log event for a LiveRamp sync. It carries the same latency, HTTP code,
 * tracking, consent-string and cookie flags as the failure event, plus counts taken from the
 * returned ID set. Every value is converted to a string once, when the object is created, so
 * params reflects the inputs at that moment.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.privacy.ConsentRecord
import io.opentelemetry.api.logs.Severity

internal class LiveRampSuccess(
    liveRampIdSet: LiveRampIdSet,
    httpCode: Int?,
    latency: Long,
    limitedAdTracking: Boolean,
    hasHeids: Boolean,
    consentRecord: ConsentRecord,
    cookieString: String,
    hasEnvelopes: Boolean
): LoggableEvent {
    /**
     * Each ID count is a list size, so two ramp IDs give "ramp_id" = "2". "consent" is flagged for
     * every response type except CONSENT_CHECK_FAILED, and a null httpCode becomes "0".
     */
    override val params: HashMap<String, String> = hashMapOf(
        "latency" to latency.toString(),
        "http_code" to (httpCode ?: 0).toString(),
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

        "ramp_id" to liveRampIdSet.rampIds.size.toString(),
        "pair_id" to liveRampIdSet.pairIds.size.toString(),
        "atsd" to liveRampIdSet.atsDirectIds.size.toString(),
        "consent" to (liveRampIdSet.responseType != LiveRampIdSet.ResponseType.CONSENT_CHECK_FAILED).toBinary().toString(),

        "env" to hasEnvelopes.toBinary().toString()
    )

    override val name: String
        get() = "lr_sync_success"
    /**
     * Always INFO, unlike the failure event, whose severity comes from its caller.
     */
    override val severity: Severity
        get() = Severity.INFO
}
