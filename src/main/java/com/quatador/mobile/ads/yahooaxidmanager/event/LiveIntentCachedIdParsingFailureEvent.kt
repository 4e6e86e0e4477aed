/*
 * Reports a failure to parse cached LiveIntent id sets as a WARN log event named
 * li_cached_id_parsing_failure, with the raw cached text and the exception text.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class LiveIntentCachedIdParsingFailureEvent(
    cacheLiveIntentIdSetsString: String?,
    exception: Exception?
) : LoggableEvent {
    override val name: String
        get() = "li_cached_id_parsing_failure"
    override val severity: Severity
        get() = Severity.WARN
    /**
     * A null cached string stays null, and a null exception is stored as the string "null".
     */
    override val params: HashMap<String, String?> =
        hashMapOf(
            "cachedIdSets" to cacheLiveIntentIdSetsString,
            "exception" to exception.toString()
        )
}
