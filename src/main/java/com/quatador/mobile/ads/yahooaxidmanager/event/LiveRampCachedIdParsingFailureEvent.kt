/*
 * Reports a failure to parse cached LiveRamp id sets as a WARN log event named
 * lr_cached_id_parsing_failure, with the raw cached text and the exception text.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class LiveRampCachedIdParsingFailureEvent(
    cacheLiveRampIdSetsString: String?,
    exception: Exception?
) : LoggableEvent {
    override val name: String
        get() = "lr_cached_id_parsing_failure"
    override val severity: Severity
        get() = Severity.WARN
    /**
     * The cached string may be null and is kept as null, while a null exception becomes the text
     * "null".
     */
    override val params: HashMap<String, String?> =
        hashMapOf(
            "cachedIdSets" to cacheLiveRampIdSetsString,
            "exception" to exception.toString()
        )
}
