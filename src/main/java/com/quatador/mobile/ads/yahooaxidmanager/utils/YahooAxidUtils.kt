/*
 * Turns an identifier into a hex publisher ID and hashes normalized email addresses, and sends
 * analytics events about identity sync requests and responses. The three LiveRamp logging helpers
 * build string maps under the shared key constants, then pass them to the map-based logEvent. That
 * method stamps the SDK version onto the map and routes it by destination: MAW goes to a standard
 * analytics event, SPLUNK to a telemetry event, and any other destination is dropped.
 */
package com.quatador.mobile.ads.yahooaxidmanager.utils

import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.event.Destination
import com.quatador.mobile.ads.yahooaxidmanager.event.LoggableEvent
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampIdSet
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.privacy.ConsentRecord
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale

object YahooAxidUtils {
    const val CONSENT = "consent"
    const val GDPR = "gdpr"
    const val GPP = "gpp"
    const val TC = "tc"
    const val YC = "yc"
    const val LATENCY = "latency"
    const val HAS_CONSENT = "hasConsent"
    const val RAMP_ID = "rampid"
    const val PAIR_ID = "pair_id"
    const val ATSD = "atsd"
    const val HE_IDS = "heids"
    const val HTTP_CODE = "httpCode"
    const val ERROR_CODE = "errCode"

    /**
     * Each constant's eventName is the wire name sent to analytics, not the enum name.
     */
    enum class YahooAxidEvent(val eventName: String) {
        UPS_AXID_REQUESTED("ups_axid_requested"),
        UPS_REQUEST_FAILED("ups_request_failed"),
        UPS_RESPONSE_FAILED("ups_response_failed"),
        UPS_RESPONSE_FETCHED("ups_response_fetched"),
        UPS_UNKNOWN_ERROR("ups_unknown_error"),
        LIVERAMP_SYNC_REQUEST("lr_sync_request"),
        LIVERAMP_SYNC_RESPONSE("lr_sync_response"),
        LIVERAMP_SYNC_ERROR("lr_sync_request_error")
    }

    @Throws(IOException::class)
    fun generateHexPPID(axid: String): String {
        // Each UTF-16 char becomes its code in unpadded hex, so "AB" gives "4142" while a code
        // below 16 gives one digit, and the result is cut to 150 characters.
        return axid.toCharArray()
            .joinToString("") { it.code.toString(16) }
            .take(150)
    }

    @Deprecated(
        "Use generateHexPPID(axid: String) instead",
        ReplaceWith("generateHexPPID(axid: String)")
    )
    @Throws(IOException::class)
    fun generatePPID(axid: String): String {
        return generateHexPPID(axid)
    }

    internal fun getHashEmailIds(emailId: String): List<String> {
        // A blank or whitespace-only address yields an empty list, so no hashes are sent.
        if (emailId.isBlank()) return listOf()
        val hashEmails = getHashData(
            emailId.lowercase(Locale.ROOT)
                .replace("\\s+".toRegex(), "")
                .trim(), "SHA-256"
        )

        val hashEmails2 = getHashData(
            emailId.lowercase(Locale.ROOT)
                .replace("\\s+".toRegex(), "")
                .trim(), "MD5"
        )

        val hashEmails3 = getHashData(
            emailId.lowercase(Locale.ROOT)
                .replace("\\s+".toRegex(), "")
                .trim(), "SHA-1"
        )

        // The list order is fixed as SHA-256, MD5, SHA-1.
        return mutableListOf<String>().apply {
            add(hashEmails)
            add(hashEmails2)
            add(hashEmails3)
        }
    }

    internal fun getHashData(input: String, algorithm: String): String {
        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = input.toByteArray()
        val md = MessageDigest.getInstance(algorithm)
        val digest = md.digest(bytes)
        // %02x writes each byte as two lowercase hex digits, with negative bytes shown as their
        // unsigned value (-1 gives "ff"). A SHA-256 digest therefore always gives 64 characters
        // and MD5 gives 32.
        return digest.fold("") { str, it -> str + String.format("%02x", it) }
    }

    internal fun logLiveRampResponseFailure(httpCode: Int?, respCode: Int?, latency: Long) {
        val params = HashMap<String, String>()
        // A null code is stored as the text "null", not left out.
        params[HTTP_CODE] = httpCode.toString()
        params[ERROR_CODE] = respCode.toString()
        params[LATENCY] = latency.toString()

        logEvent(
            YahooAxidEvent.LIVERAMP_SYNC_ERROR.eventName,
            params,
            Destination.SPLUNK
        )
    }

    internal fun logLiveRampRequest(consentRecord: ConsentRecord, hasEmail: Boolean) {
        val param = HashMap<String, String>()
        param[GDPR] = consentRecord.isGDPR.toString()
        param[GPP] = consentRecord.gpp.orEmpty()
        // "1" here means only that the manager holds a non-empty A3 cookie, not that a consent
        // record was checked.
        param[HAS_CONSENT] =
            if (YahooAxidManager.currentA3Cookie.isNullOrEmpty()) {
                "0"
            } else {
                "1" // Has A3 Cookie.
            }
        // TC and YC are always sent as empty strings.
        param[TC] = ""
        param[YC] = ""
        param[HE_IDS] = hasEmail.toString()
        logEvent(
            YahooAxidEvent.LIVERAMP_SYNC_REQUEST.eventName,
            param,
            Destination.MAW
        )
    }

    internal fun logLiveRampResponseSuccess(
        liveRampIdSet: LiveRampIdSet,
        httpCode: Int?,
        latency: Long
    ) {
        val params = HashMap<String, String>()
        // Only presence is logged, as "true"/"false", never the IDs themselves.
        params[RAMP_ID] = (liveRampIdSet.rampIds.isNotEmpty()).toString()
        params[PAIR_ID] = (liveRampIdSet.pairIds.isNotEmpty()).toString()
        params[ATSD] = (liveRampIdSet.atsDirectIds.isNotEmpty()).toString()
        params[HTTP_CODE] = httpCode.toString()
        params[CONSENT] =
            if (liveRampIdSet.responseType == LiveRampIdSet.ResponseType.SUCCESS) "1" else "0"
        params[LATENCY] = latency.toString()

        logEvent(
            YahooAxidEvent.LIVERAMP_SYNC_RESPONSE.eventName,
            params,
            Destination.MAW
        )
    }

    fun logEvent(event: LoggableEvent) {
        logEvent(event.name, event.params, event.destination)
    }

    fun logTelemetryEvent(
        eventName: YahooAxidEvent,
        extraParams: Map<String, String>?
    ) {
        // Telemetry failures are swallowed so logging can never break the caller.
        try {
            OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams, true)
        } catch (e: Exception) {
            // Ignore exceptions during telemetry logging
        }
    }

    fun logEvent(
        name: String,
        params: HashMap<String, String>,
        destination: Destination
    ) {
        // This writes into the caller's map, so the map passed in also gains sdk_ver, even when
        // the destination is dropped.
        params["sdk_ver"] = "1.13.1"
        when (destination) {
            Destination.MAW -> {
                // MAW events start from the default parameter map and carry the string params as
                // custom params.
                val eventParams = EventParamMap.withDefaults()
                eventParams.sdkName("YahooAxidManager")
                eventParams.customParams(params)
                logMaw(name, eventParams)
            }

            Destination.SPLUNK -> {
                logSplunk(name, params)
            }

            else -> {
                // No operation
            }
        }
    }

    fun logMaw(name: String, params: EventParamMap) {
        // Every MAW event is sent as a STANDARD event with an UNCATEGORIZED trigger.
        OathAnalytics.logEvent(
            name,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            params
        )
    }

    fun logSplunk(name: String, params: Map<String, String>) {
        // Exceptions are swallowed here as well, so a failed Splunk send is silent.
        try {
            OathAnalytics.logTelemetryEvent(
                name,
                params,
                true
            )
        } catch (ignored: Exception) {
            // Ignore exceptions during telemetry logging
        }
    }
}
