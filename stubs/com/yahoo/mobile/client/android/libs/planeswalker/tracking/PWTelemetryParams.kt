// Stand-in for the maker's absent library planeswalker (tracking), written from its callers:
// the string parameters of one telemetry event.
package com.yahoo.mobile.client.android.libs.planeswalker.tracking

class PWTelemetryParams {

    private val params = LinkedHashMap<String, String>()

    var severity: String?
        get() = params["severity"]
        set(value) = put("severity", value)

    var type: String?
        get() = params["type"]
        set(value) = put("type", value)

    var message: String?
        get() = params["message"]
        set(value) = put("message", value)

    operator fun set(key: String, value: String) {
        params[key] = value
    }

    fun getTelemetryParams(): Map<String, String> = LinkedHashMap(params)

    private fun put(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }
}
