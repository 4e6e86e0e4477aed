package com.valsatec.android.podcast.core.utils.tracking

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.PCTTrackingDelegate
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.ELM
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.FOLLOW
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.PAUSE
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.PLAY
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.PODCAST_SDK
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.PSTCAT
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.P_SECTION
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.P_SUB_SECTION
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.SLK
import com.valsatec.android.podcast.core.utils.tracking.TrackParams.UNFOLLOW

/**
 * Provide a convenient way to create track log by this DSL
 *
 * example:
 *
 * createEvent (TrackEventName.PLAYER_CLICK, TrackScreen.MINI_PLAYER,true)
 *      .withScreenName()
 *      .withPlayBackStatus(false)
 *      .withKeyword("WEIBO")
 *      .send()
 *
 * will create event:
 * {"p_sec": "podcastsdk", "p_subsec": "mini_player", "pstcat": "play", "slk": "WEIBO"}
 * ____________________________________________________________________________________________________
 *
 * @param type: (TrackEventType) The type of track log
 * @param eventName : (String) The name of TrackEventName
 * @param params : (MutableMap<String, Any>) The params created by with function,
 * related field can be found in TrackParams
 * @param trackDelegate : (PCTTrackingDelegate) The track delegate you created when init PCTSdk
 * @param screen : (TrackScreen) The Screen name
 * @param fromUserInteraction : (Boolean) The log is trigger by click or auto on timing
 *
 */
class TrackEvent constructor(
    private val type: TrackEventType,
    private val eventName: String,
    private val params: MutableMap<String, Any>,
    private val trackDelegate: PCTTrackingDelegate,
    private val screen: TrackScreen,
    private val fromUserInteraction: Boolean
) {
    enum class TrackEventType {
        Event,
        ScreenView
    }

    /**
     * logText is the value written under PSTCAT, e.g. PLAY_SPEED_HALF_AGAIN logs "1.5x".
     */
    enum class PlayControlType(val logText: String) {
        PLAY_SPEED_HALF(logText = "0.5x"),
        PLAY_SPEED_NORMAL(logText = "1x"),
        PLAY_SPEED_HALF_AGAIN(logText = "1.5x"),
        PLAY_SPEED_DOUBLE(logText = "2.0x"),
        FASTFORWARD(logText = "forward15s"),
        REWIND(logText = "backward15s"),
        REMOVE_ALL_PLAY_RECORDS(logText = "remove_podcast_history"),
        SEEK(logText = "progress_bar")
    }

    /**
     * ScreenView events go to logScreenView and all others to logEvent, with the same params map.
     * spaceId is read here at send time, so a missing mapping fails on send, not at construction.
     */
    fun send() {
        if (type == TrackEventType.ScreenView) {
            trackDelegate.logScreenView(
                name = eventName,
                fromUser = fromUserInteraction,
                spaceId = screen.spaceId,
                params = params
            )
        } else {
            trackDelegate.logEvent(
                name = eventName,
                fromUser = fromUserInteraction,
                spaceId = screen.spaceId,
                params = params
            )
        }
    }

    /**
     * Writes a Boolean under PSTCAT, the key also used by withPlayControlType and
     * withPlayBackStatus. Whichever of these is called last decides the logged value.
     */
    fun withLoginStatus(): TrackEvent {
        params[PSTCAT] = PCTSdk.isUserLogin()
        return this
    }

    fun withPlayControlType(type: PlayControlType): TrackEvent {
        params[PSTCAT] = type.logText
        return this
    }

    /**
     * p_sec is always "podcastsdk". p_subsec comes from the constructor's screen, not from
     * eventName.
     */
    fun withScreenName(): TrackEvent {
        params[P_SECTION] = PODCAST_SDK
        params[P_SUB_SECTION] = screen.screenName
        return this
    }

    fun withPlayBackStatus(isPause: Boolean): TrackEvent {
        params[PSTCAT] = if (isPause) PAUSE else PLAY
        return this
    }

    fun withKeyword(keyword: String): TrackEvent {
        params[SLK] = keyword
        return this
    }

    /**
     * Shares SLK with withKeyword. A null title leaves any earlier SLK value in place rather than
     * clearing it.
     */
    fun withTitle(title: String?): TrackEvent {
        if (title != null)
            params[SLK] = title

        return this
    }

    fun withRequestFollowState(isToFollow: Boolean): TrackEvent {
        params[ELM] = if (isToFollow) FOLLOW else UNFOLLOW
        return this
    }
}

/**
 * Starts an event of the given name for the given screen, sent through the host's track delegate.
 */
fun createEvent(eventName: TrackEventName, screen: TrackScreen, fromUserInteraction: Boolean): TrackEvent =
    TrackEvent(
        type = eventName.type,
        eventName = eventName.eventName,
        params = mutableMapOf(),
        trackDelegate = PCTSdk.sConfig.trackDelegate,
        screen = screen,
        fromUserInteraction = fromUserInteraction
    )
