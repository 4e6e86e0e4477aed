package com.quatador.mobile.analytics

/**
 * Told of every event and global parameter change that Analytics logs, on its serial executor.
 */
interface OAEventLoggingListener {
    fun didAddGlobalParameter(key: String, value: String?)

    fun didAddGlobalParameter(key: String, value: Int?)

    fun didLogDirectEvent(eventName: String, paramMap: Map<String, Any?>?, hostName: String?)

    fun didLogEvent(
        eventName: String,
        eventType: Config.EventType,
        spaceId: Long,
        fromUserInteraction: Boolean,
        paramsObject: Map<String, Any?>?,
        linkViews: List<Map<String, String>>?,
        reasonCode: Config.ReasonCode?,
        sdkName: String?,
        eventTrigger: Config.EventTrigger
    )

    fun didRemoveGlobalParameter(key: String)
}
