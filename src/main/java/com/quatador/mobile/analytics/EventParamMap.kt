package com.quatador.mobile.analytics

/**
 * The parameters of one logged event. Instances come from withDefaults, so the keys that
 * Analytics.logEvent reads without a null check (user interaction, reason code, space id) are
 * always set; a space id of 0 logs against the application's space.
 */
class EventParamMap private constructor() : TypeSafeMap() {

    fun customParams(customParams: Map<String, *>?): EventParamMap {
        @Suppress("UNCHECKED_CAST")
        put(Config.EventParam.CUSTOM_PARAMS, customParams as Map<String, Any>?)
        return this
    }

    fun eventSpaceId(spaceId: Long): EventParamMap {
        put(Config.EventParam.SPACE_ID, spaceId)
        return this
    }

    fun hostName(hostName: String): EventParamMap {
        put(Config.EventParam.LOG_DIRECT_HOST_NAME, hostName)
        return this
    }

    fun reasonCode(reasonCode: Config.ReasonCode): EventParamMap {
        put(Config.EventParam.REASON_CODE, reasonCode)
        return this
    }

    fun sdkName(sdkName: String): EventParamMap {
        put(Config.EventParam.SDK_NAME, sdkName)
        return this
    }

    fun userInteraction(userInteraction: Boolean): EventParamMap {
        put(Config.EventParam.USER_INTERACTION, userInteraction)
        return this
    }

    companion object {
        @JvmStatic
        fun withDefaults(): EventParamMap {
            return EventParamMap()
                .userInteraction(false)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .eventSpaceId(0L)
        }
    }
}
