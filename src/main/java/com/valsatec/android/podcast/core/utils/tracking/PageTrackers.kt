/*
 * Per-screen trackers built on Tracker. Each subclass fixes its TrackScreen and exposes named
 * methods that delegate to the three private helpers below. Each helper builds an event with
 * createEvent, adds the screen name and its own fields, and sends it. Every event here is marked
 * as coming from user interaction.
 */
package com.valsatec.android.podcast.core.utils.tracking

/**
 * One tracker a screen: the clicks each screen logs beside the ones every Tracker has.
 */
private fun Tracker.logClick(eventName: TrackEventName, title: String? = null) {
    // The title defaults to null, so a click that carries no title, such as logModuleSwipe or
    // PodcastPageTracker.logToDiscoveryClick, still goes through the same chain.
    createEvent(eventName = eventName, screen = screen, fromUserInteraction = true)
        .withScreenName()
        .withTitle(title)
        .send()
}

/**
 * Every player control, from seek to speed changes, logs the same PLAYER_CLICK event name and
 * differs only in the control type attached.
 */
private fun Tracker.logPlayControl(type: TrackEvent.PlayControlType) {
    createEvent(eventName = TrackEventName.PLAYER_CLICK, screen = screen, fromUserInteraction = true)
        .withScreenName()
        .withPlayControlType(type)
        .send()
}

/**
 * Follow clicks carry the title together with the requested state, which is true when the tap asks
 * to follow.
 */
private fun Tracker.logFollow(title: String, isToFollow: Boolean) {
    createEvent(eventName = TrackEventName.FOLLOW_BUTTON_CLICK, screen = screen, fromUserInteraction = true)
        .withScreenName()
        .withTitle(title)
        .withRequestFollowState(isToFollow)
        .send()
}

class AudioPageTracker : Tracker(TrackScreen.EPISODE_PAGE) {
    fun logToDiscoveryClick(title: String) = logClick(TrackEventName.EXPLORE_CLICK, title)

    fun logToPodcastPage(title: String) = logClick(TrackEventName.PODCAST_CLICK, title)

    fun logRemoveAllPlayRecords() = logPlayControl(TrackEvent.PlayControlType.REMOVE_ALL_PLAY_RECORDS)

    fun logFastForwardClick() = logPlayControl(TrackEvent.PlayControlType.FASTFORWARD)

    fun logRewindClick() = logPlayControl(TrackEvent.PlayControlType.REWIND)

    fun logSeek() = logPlayControl(TrackEvent.PlayControlType.SEEK)

    /**
     * Speeds fall into half-open ranges. 0.75 gives HALF, 1.0 and 1.25 give NORMAL, 1.5 gives
     * HALF_AGAIN, and 2.0 or more gives DOUBLE.
     */
    fun onPlaySpeedChanged(speed: Float) = logPlayControl(
        when {
            speed < 1f -> TrackEvent.PlayControlType.PLAY_SPEED_HALF
            speed < 1.5f -> TrackEvent.PlayControlType.PLAY_SPEED_NORMAL
            speed < 2f -> TrackEvent.PlayControlType.PLAY_SPEED_HALF_AGAIN
            else -> TrackEvent.PlayControlType.PLAY_SPEED_DOUBLE
        }
    )
}

class FloatingPlayerTracker : Tracker(TrackScreen.MINI_PLAYER) {
    fun logFastForwardClick() = logPlayControl(TrackEvent.PlayControlType.FASTFORWARD)
}

class DiscoveryPageTracker : Tracker(TrackScreen.DISCOVERY_PAGE) {
    fun logModuleSwipe() = logClick(TrackEventName.MODULE_SWIPE)

    fun logToPodcastPage(title: String?) = logClick(TrackEventName.PODCAST_CLICK, title)

    fun logFollowModuleClick(title: String?) = logClick(TrackEventName.FOLLOW_CLICK, title)

    fun logPlayHistoryClick(title: String?) = logClick(TrackEventName.PLAY_HISTORY_CLICK, title)
}

class PodcastPageTracker : Tracker(TrackScreen.PODCAST_PAGE) {
    fun logToDiscoveryClick() = logClick(TrackEventName.EXPLORE_CLICK)

    fun logFollowButtonClick(title: String, isToFollow: Boolean) = logFollow(title, isToFollow)
}

class MyFollowPageTracker : Tracker(TrackScreen.MY_FOLLOW_PAGE) {
    fun logFollowButtonClick(title: String, isToFollow: Boolean) = logFollow(title, isToFollow)

    fun logToPodcastPageClick(title: String?) = logClick(TrackEventName.PODCAST_CLICK, title)
}

class SearchAssistPageTracker : Tracker(TrackScreen.SEARCH_ASSIST_PAGE) {
    fun logKeywordClick(keyword: String) = logClick(TrackEventName.SEARCH_KEYWORD_CLICK, keyword)
}

class SearchResultPageTracker : Tracker(TrackScreen.SEARCH_RESULT_PAGE) {
    fun logToPodcastPageClick(title: String?) = logClick(TrackEventName.PODCAST_CLICK, title)
}
