/*
 * Reports a failure to parse the cached axid map as a WARN log event that keeps the raw cached
 * string and the exception text.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class AxidMapCacheParsingFailureEvent(cacheAxidMapString : String?,exception: Exception?) : LoggableEvent {
    override val name: String
        get() = "axid_map_cache_parsing_failure"
    override val severity: Severity
        get() = Severity.WARN
    /**
     * A null exception becomes the text "null" because Kotlin's toString works on nullable values.
     */
    override val params: HashMap<String, String?> =
        hashMapOf("cached_axid_map" to cacheAxidMapString, "exception" to exception.toString())
}
