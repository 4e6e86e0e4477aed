package com.valsatec.android.module.modulesdk.interfaces

import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationAccessState

/**
 * The interface that a module view uses to pass events triggered by a user action on the view to the client.
 */
interface IModuleViewActionListener {

    /**
     * The view event callback.
     * @param eventInfo An IModuleEventInfo that contains module view event info.
     */
    @Deprecated("will be removed in future versions, please use onModuleActionEvent() instead")
    fun onModuleEvent(eventInfo: IModuleEventInfo)

    /**
     * The view event callback.
     * @param eventInfo An IModuleEventInfo that contains module view event info.
     */
    fun onModuleActionEvent(eventInfo: IModuleEventInfo): Boolean {
        // The default returns false without forwarding to onModuleEvent. An implementation that
        // overrides only the deprecated method still gets false here, and must override this one
        // to return true.
        return false
    }

    /**
     * Get the notification access state from the client.
     *
     * @see ModuleNotificationAccessState
     *
     * @param eventInfo An IModuleEventInfo that contains module view event info.
     */
    suspend fun getNotificationAccessState(eventInfo: IModuleEventInfo): ModuleNotificationAccessState {
        // The default implementation returns DISABLED.
        return ModuleNotificationAccessState.DISABLED
    }

    /**
     * Check if a showing any onboarding UI is necessary.
     *
     * @param eventInfo An IModuleEventInfo that contains module view event info.
     */
    fun canShowOnBoardingView(eventInfo: IModuleEventInfo): Boolean {
        // The default value returns true, but can be overridden by the client to return false
        return true
    }
}
