package com.quatador.mobile.analytics

/** The YI13N-style calls that YSNSnoopy offers beside its own event API. */
interface YSNSnoopyYI13NCompatibilityAdditions {
    fun logClick(spaceId: Long, pageParams: Map<String, Any?>?, clickInfo: Map<String, Any?>?)

    fun logDirectEvent(eventName: String?, eventParams: Map<String, Any?>?, hostName: String?, isIntentionalUserAction: Boolean?)

    fun logTelemetry(telemetryType: YSNSnoopy.YSNTelemetryEventType?, telemetryJSON: String?)
}
