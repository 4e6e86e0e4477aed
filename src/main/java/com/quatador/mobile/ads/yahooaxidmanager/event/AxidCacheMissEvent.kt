/*
 * Describes a cache miss as an INFO log event named axid_cache_miss, with the guid under
 * consentUserGuid as its only parameter.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import io.opentelemetry.api.logs.Severity

import java.util.HashMap

class AxidCacheMissEvent(val guid: String) : LoggableEvent {
    override val name: String
        get() = "axid_cache_miss"
    override val severity: Severity
        get() = Severity.INFO
    override val params: HashMap<String, String?> =
        hashMapOf("consentUserGuid" to guid)
}
