/*
 * Reports a failure to parse cached connect ids as a WARN log event, with the raw cached string
 * and the exception text as parameters.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class ConnectCachedIdParsingFailure(cachedIdsString : String?,exception: Exception?) : LoggableEvent {
    override val name: String
        get() = "cached_connect_id_parsing_failure"
    override val severity: Severity
        get() = Severity.WARN
    /**
     * A null cached string stays null in the map, while a null exception becomes the text "null".
     */
    override val params: HashMap<String, String?> =
        hashMapOf("cachedIds" to cachedIdsString, "exception" to exception.toString())
}
