/*
 * Builds the Splunk event for a failed LiveIntent resolve request. A null httpCode or errCode is
 * logged as "0", the same as a real zero.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

class LiveIntentResolveRequestFailureEvent(val httpCode: Int?, val errCode: Int?) : LoggableEvent {
    override val params: HashMap<String, String> = hashMapOf(
        "httpCode" to (httpCode?.toString() ?: "0"),
        "errCode" to (errCode ?: "0").toString()
    )

    override val destination: Destination
        get() = Destination.SPLUNK

    override val name: String
        get() = "li_id_res_request_error"
}
