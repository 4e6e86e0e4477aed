package com.quatador.mobile.analytics

/**
 * The parameters of a duration event. withDefaults sets the sampling flag and network type that
 * Analytics.logDurationEvent hands on without a null check.
 */
class ColdStartParamMap private constructor() : TypeSafeMap() {

    fun customParams(customParams: Map<String, String>?): ColdStartParamMap {
        put(Config.TelemetryParam.CUSTOM_PARAMS, customParams)
        return this
    }

    companion object {
        @JvmStatic
        fun withDefaults(): ColdStartParamMap {
            val map = ColdStartParamMap()
            map.put(Config.TelemetryParam.IGNORE_SAMPLING, false)
            map.put(Config.TelemetryParam.NETWORK_TYPE, "unknown")
            return map
        }
    }
}
