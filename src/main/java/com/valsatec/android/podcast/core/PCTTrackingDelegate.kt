package com.valsatec.android.podcast.core

import com.valsatec.android.podcast.core.utils.tracking.PCTScreenName

/**
 * The host app's analytics: the SDK hands over each event with the space id of its screen.
 */
interface PCTTrackingDelegate {
    fun logEvent(name: String, fromUser: Boolean, spaceId: Long, params: Map<String, Any>)

    fun logScreenView(name: String, fromUser: Boolean, spaceId: Long, params: Map<String, Any>)

    fun getSpaceIdMap(): Map<PCTScreenName, Long>
}
