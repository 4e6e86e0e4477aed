/*
 * Reports mbox screen views and events to the tracking delegate held by MboxEnvironment, always
 * passing the same true flag. trackMessageList builds the parameters from the current tab's config
 * and the message-list space id. logScreenView then sends a screen view, followed by an event that
 * carries the same parameters.
 */
package com.yahoo.mobile.client.android.mbox.tracking

import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import kotlin.jvm.JvmStatic

/**
 * Utility class to report tracking for mbox.
 */
internal object Tracker {

    const val EVENT_LIST_TAB_CLICK = "mboxsdk_tab_click"
    const val EVENT_LIST_MESSAGE_CLICK = "mboxsdk_list_message_click"
    const val EVENT_LIST_REFRESH = "mboxsdk_list_refresh"
    const val EVENT_LIST_LOADMORE = "mboxsdk_list_loadmore"
    const val EVENT_LIST_REMIND_DISPLAY = "mboxsdk_list_remind_display"
    const val EVENT_LIST_REMIND_CLICK = "mboxsdk_list_remind_click"

    /**
     * Read from MboxEnvironment on every access, so a delegate set or replaced later is still
     * picked up.
     */
    private val trackingDelegate
        get() = MboxEnvironment.getTrackingDelegate()

    @JvmStatic
    fun logScreenView(screenName: String, eventName: String, spaceId: Long, params: FlurryParams) {
        trackingDelegate.logScreenView(screenName, spaceId, true, params.map)
        logEvent(eventName, spaceId, params)
    }

    @JvmStatic
    fun logEvent(event: String, spaceId: Long) {
        trackingDelegate.logEvent(event, spaceId, true, null)
    }

    @JvmStatic
    fun logEvent(event: String, spaceId: Long, params: FlurryParams) {
        trackingDelegate.logEvent(event, spaceId, true, params.map)
    }

    @JvmStatic
    fun trackMessageList(tabHostConfig: MboxTabHostConfig, currentTab: Int) {
        // currentTab must be a valid index into tabs, and that entry must be an MboxTabConfig, or
        // this throws.
        val config = tabHostConfig.tabs[currentTab] as MboxTabConfig
        val spaceId = tabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList)
        val params = FlurryParams()
            .screenName(config.i13nParamOfScreenName)
            .tabName(config.title)
            .spaceId(spaceId.toString())
        logScreenView(config.i13nScreenName, config.i13nEventName, spaceId, params)
    }
}
