/*
 * Builds an INFO connect_id_success log event from a resolved ConnectId, the request's latency and
 * HTTP code, the consent record and the A3 cookie flag. Every parameter is fixed into the map when
 * the event is constructed.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.inverted
import com.quatador.mobile.ads.yahooaxidmanager.toBinary
import com.quatador.mobile.ads.yahooaxidmanager.model.connectId.ConnectId
import com.quatador.mobile.privacy.ConsentRecord

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class ConnectIdSuccess(
    cid: ConnectId,
    httpCode: Int?,
    latency: Long?,
    consentRecord: ConsentRecord,
    hasA3Cookie: Boolean
) : LoggableEvent {
    override val name: String
        get() = "connect_id_success"
    override val severity: Severity
        get() = Severity.INFO
    /**
     * The encoding matches the failure event: a null httpCode gives "0" and a null latency gives
     * "null". Each consent field becomes a presence flag, and connect_id records only whether the
     * resolved id is non-empty.
     */
    override val params: HashMap<String, String?> = hashMapOf(
        "latency" to latency.toString(),
        "http_code" to (httpCode ?: 0).toString(),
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
        "connect_id" to (cid.id.isNotEmpty()).toBinary().toString()
    )
}
