package com.quatador.mobile.analytics

/**
 * A destination of logged events. YSNSnoopy hands an event to a store when the event's reason code
 * shares a bit with getValidReasonCodeForStore.
 */
interface YSNEventStore {
    fun getValidReasonCodeForStore(): Int

    fun setGlobalParameter(key: String, value: String?)

    fun setGlobalParameter(key: String, value: Int?)

    fun removeGlobalParameterWithKey(key: String)

    fun store(event: YSNEvent)
}
