/*
 * Logs one screen's user actions: each method builds an event with createEvent, adds p_sec and
 * p_subsec through withScreenName, then its own fields, and sends it at once.
 */
package com.valsatec.android.podcast.core.utils.tracking

open class Tracker(
    val screen: TrackScreen
) {

    fun onPlayBackStackChange(title: String? = null, isNowPlaying: Boolean, isPlaying: Boolean) {

        // isPause is true only when the item is current and playing, so that tap logs pause and
        // any other case logs play; a null title leaves slk unset.
        createEvent(
            eventName = TrackEventName.PLAYER_CLICK,
            screen = screen,
            fromUserInteraction = true
        )
            .withScreenName()
            .withTitle(title)
            .withPlayBackStatus(isPause = isNowPlaying && isPlaying)
            .send()
    }

    fun logEpisodeClick(title: String? = null) {
        createEvent(
            eventName = TrackEventName.EPISODE_CLICK,
            screen = screen,
            fromUserInteraction = true
        )
            .withScreenName()
            .withTitle(title)
            .send()
    }

    fun logShareClick(title: String) {

        createEvent(
            eventName = TrackEventName.SHARE_CLICK,
            screen = screen,
            fromUserInteraction = true
        )
            .withScreenName()
            .withKeyword(title)
            .send()
    }

    /**
     * withLoginStatus stores the login flag under pstcat, the key the playback methods use.
     */
    fun logScreenView() {
        createEvent(
            eventName = TrackEventName.SCREENVIEW,
            screen = screen,
            fromUserInteraction = true
        )
            .withScreenName()
            .withLoginStatus()
            .send()
    }
}
