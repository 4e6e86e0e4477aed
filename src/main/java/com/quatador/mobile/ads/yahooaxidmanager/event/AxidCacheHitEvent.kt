/*
 * Describes a cache hit as an INFO log event named axid_cache_hit, with the consent user's guid
 * under consentUserGuid.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class AxidCacheHitEvent(val guid: String) : LoggableEvent {
    override val name: String
        get() = "axid_cache_hit"
    override val severity: Severity
        get() = Severity.INFO
    override val params: HashMap<String, String?> =
        hashMapOf("consentUserGuid" to guid)
}
