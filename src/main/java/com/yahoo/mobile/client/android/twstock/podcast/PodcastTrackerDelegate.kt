/*
 * Sends the podcast SDK's event logs and screen-view logs to the app's Tracker unchanged. It also
 * gives the SDK the space id to report for each of its screens.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import com.valsatec.android.podcast.core.PCTTrackingDelegate
import com.valsatec.android.podcast.core.utils.tracking.PCTScreenName
import com.yahoo.mobile.client.android.twstock.tracking.Tracker

internal class PodcastTrackerDelegate : PCTTrackingDelegate {

    override fun logEvent(eventName: String, fromUserInteraction: Boolean, spaceId: Long, params: Map<String, Any>) {
        Tracker.logPodcastEvent(eventName, fromUserInteraction, spaceId, params)
    }

    override fun logScreenView(eventName: String, fromUserInteraction: Boolean, spaceId: Long, params: Map<String, Any>) {
        Tracker.logPodcastScreenView(eventName, fromUserInteraction, spaceId, params)
    }

    /**
     * A new map is built on every call. Only the five listed screens have a space id here, and any
     * other PCTScreenName has no entry.
     */
    override fun getSpaceIdMap(): Map<PCTScreenName, Long> = mapOf(
        PCTScreenName.MINI_PLAYER to 964324799L,
        PCTScreenName.DISCOVERY_PAGE to 964324807L,
        PCTScreenName.PODCAST_PAGE to 964324808L,
        PCTScreenName.EPISODE_PAGE to 964324809L,
        PCTScreenName.MY_FOLLOW_PAGE to 964324863L
    )
}
