/*
 * Lists the screens that events are logged from, with the screenName sent as p_subsec and a
 * spaceId read from the host's track delegate.
 */
package com.valsatec.android.podcast.core.utils.tracking

import com.valsatec.android.podcast.core.PCTSdk

enum class TrackScreen(val screenName: String) {

    MINI_PLAYER(screenName = "mini_player"),
    DISCOVERY_PAGE(screenName = "discover_page"),
    PODCAST_PAGE(screenName = "podcast_page"),
    EPISODE_PAGE(screenName = "episode_page"),
    MY_FOLLOW_PAGE(screenName = "myfollow_page"),
    SEARCH_ASSIST_PAGE(screenName = "assist_page"),
    SEARCH_RESULT_PAGE(screenName = "srp_page");

    /**
     * Recomputed on each read by mapping the screen to its PCTScreenName entry and looking that up
     * in the delegate's space-id map. getValue throws NoSuchElementException when the map lacks
     * that entry, so TrackEvent.send() then fails.
     */
    val spaceId: Long
        get() {
            val screenName = when (this) {
                MINI_PLAYER -> PCTScreenName.MINI_PLAYER
                DISCOVERY_PAGE -> PCTScreenName.DISCOVERY_PAGE
                PODCAST_PAGE -> PCTScreenName.PODCAST_PAGE
                EPISODE_PAGE -> PCTScreenName.EPISODE_PAGE
                MY_FOLLOW_PAGE -> PCTScreenName.MY_FOLLOW_PAGE
                SEARCH_ASSIST_PAGE -> PCTScreenName.SEARCH_ASSIST_PAGE
                SEARCH_RESULT_PAGE -> PCTScreenName.SEARCH_RESULT_PAGE
            }
            return PCTSdk.sConfig.trackDelegate.getSpaceIdMap().getValue(screenName).toLong()
        }
}
