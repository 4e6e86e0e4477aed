/*
 * Names each tracked event and the name it is sent under. Entries are Event unless they say
 * otherwise, and only SCREENVIEW is a ScreenView, so TrackEvent.send() routes it to logScreenView
 * and every other entry to logEvent.
 */
package com.valsatec.android.podcast.core.utils.tracking

enum class TrackEventName(val eventName: String, val type: TrackEvent.TrackEventType = TrackEvent.TrackEventType.Event) {
    SCREENVIEW("podcastsdk_screen", TrackEvent.TrackEventType.ScreenView),
    PLAYER_CLICK("podcastsdk_player_click"),
    PAUSE_CLICK("podcastsdk_pause_click"),
    EPISODE_CLICK("podcastsdk_episode_click"),
    MODULE_CLICK("podcastsdk_module_click"),
    MODULE_SWIPE("podcastsdk_podcast_swipe"),
    EXPLORE_CLICK("podcastsdk_explore_click"),
    SHARE_CLICK("podcastsdk_share_click"),
    PODCAST_CLICK("podcastsdk_podcast_click"),
    PLAY_HISTORY_CLICK("podcastsdk_history_click"),
    FOLLOW_BUTTON_CLICK("podcastsdk_followbutton_click"),
    FOLLOW_CLICK("podcastsdk_follow_click"),
    SEARCH_KEYWORD_CLICK("podcastsdk_searchkeyword_click")
}
