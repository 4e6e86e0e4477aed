/*
 * Listens to player events for one ad video. It tracks how long the video plays while visible and
 * audible, and fires tracking beacons at start, at each quarter of playback, on the first time
 * update and at a viewability milestone. onPlayTimeChanged drives this: it updates the time
 * counters, then chooses which beacons to send. fireBeaconUrl fills each beacon URL's macros from
 * those counters and the player state before sending it. Every beacon fires at most once per
 * listener, because its flag is never cleared. Loaded and prepared telemetry events are passed on
 * to the TelemetryEventListener, and on completion the video restarts when autoLoop is set.
 */
package com.quatador.mobile.ads.sponsoredmoments.video

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.beacons.QuartileVideoBeacon
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.VideoPlayerUtils
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import kotlin.math.min

/**
 * Index 4 is the completion quartile, so the fired-flag array holds five entries, 0 through 4.
 */
private const val MAX_QUARTILES = 4
/**
 * Compared against VideoPlayerUtils.getVisiblePercent for the player view: 100 means fully visible
 * and 50 means at least half visible.
 */
private const val VIEWABLE_IAB_THRESHOLD_PERCENTAGE = 100
private const val PRE_IAB_THRESHOLD_PERCENTAGE = 50
/**
 * The view-3P beacon fires once continuous time at 50% visibility passes 2000 ms, or total time at
 * 100% visibility passes 12000 ms.
 */
private const val PLAY_IN_PRE_IAB_THRESHOLD_MS = 2000L
private const val PLAY_IN_IAB_THRESHOLD_MS = 12000L
/**
 * Used only for the half-time macro: more than 15000 ms fully in view counts even when that is
 * less than half the video.
 */
private const val ABSOLUTE_CONTINUOUS_INVIEW_THRESHOLD_MS = 15000L

class VideoPlayBackEventListener constructor(
    val context: Context,
    private val playerView: PlayerView,
    val videoBeacons: QuartileVideoBeacon,
    private val autoLoop: Boolean = true,
    private val videoCanPlay: Boolean,
    val telemetryEventListener: VideoPlayerViewHelper.TelemetryEventListener
) : PlayerViewEventListener {

    val TAG = VideoPlayBackEventListener::class.simpleName
    private val quartileFired: BooleanArray = BooleanArray(MAX_QUARTILES + 1)
    private var videoViewFired = false
    private var view3pFired = false

    /**
     * The counters below only grow, except continuousInViewTime, which resets when visibility
     * drops under 50%.
     */
    private var maxPlayTime: Long = 0
    /**
     * The last play position counted; time is added only for positions beyond it.
     */
    private var lastPlayTime:Long = 0
    private var audibleInViewTime: Long = 0
    private var inViewTime50: Long = 0
    private var maxContinuousInViewTime: Long = 0
    private var continuousInViewTime: Long = 0
    private var inViewTime100: Long = 0

    /**
     * Replaces every occurrence of each macro with its current value. A null URL sends nothing.
     * The beacon is sent with the device user agent from MiscUtils.
     */
    private fun fireBeaconUrl(beaconUrl: String?, playTime:Long) {
        if (beaconUrl != null) {
            // Half-time flag example: with maxPlayTime 20000 and inViewTime100 11000, 11000 >
            // 10000 gives "1". With inViewTime100 9000 the result is "0", since 9000 is neither
            // over 10000 nor over 15000.
            val beaconUrlToFire = beaconUrl.replace("$(V_SKIP_AVAIL)", "0")
                .replace("$(V_AUTOPLAYED)", if(videoCanPlay) "1" else "0")
                .replace("$(V_EXPANDED)", "0")
                .replace("$(V_PLAYER_HEIGHT)", playerView.height.toString())
                .replace("$(V_PLAYER_WIDTH)", playerView.width.toString())
                .replace("$(V_VIEW_TYPE)", "0")
                .replace("$(V_VIEW_INFO)", "1")
                .replace("$(V_AUD_INFO)", if(playerView.isMuted) "2" else "1")
                .replace("$(V_AUD_TIME_INVIEW_100)", audibleInViewTime.toString())
                .replace("$(V_TIME_INVIEW_50)", inViewTime50.toString())
                .replace("$(V_TIME_INVIEW_50_MAX_CONTINUOUS)", maxContinuousInViewTime.toString())
                .replace("$(V_IS_INVIEW_100_HALFTIME)", if (inViewTime100 > ABSOLUTE_CONTINUOUS_INVIEW_THRESHOLD_MS || inViewTime100 > maxPlayTime/2) "1" else "0")

            MiscUtils.fireBeacon(beaconUrlToFire,
                MiscUtils.getUserAgentString(context))
        }
    }

    /**
     * Matches events by comparing the event's type string with the enum names. A null event gives
     * a null type, so neither branch runs, and the event still reaches super.
     */
    override fun onEvent(event: TelemetryEvent?) {
        Log.i(TAG, event?.type().toString())
        if (event?.type().equals(TelemetryEventType.PLAYER_LOADED.toString())) {
            Log.i(TAG, "player loaded")
            telemetryEventListener.onPlayerLoadedEvent()
        }
        if (event?.type().equals(TelemetryEventType.VIDEO_PREPARED.toString())) {
            Log.i(TAG, "video prepared")

            telemetryEventListener.onVideoPreparedEvent()
        }
        super.onEvent(event)
    }

    override fun onIdle() {
        Log.i(TAG, "video player on idle")
        super.onIdle()
    }

    override fun onInitialized() {
        Log.i(TAG, "video initialized")
        super.onInitialized()
    }

    /**
     * Seeking to 0 restarts the same player. Beacon flags and lastPlayTime are not reset, so a
     * looped play fires no beacons again and adds no time until it passes the furthest position
     * already counted.
     */
    override fun onPlayComplete() {
        if (autoLoop){
            // Nothing happens if the view has no player.
            playerView.player?.let {
                it.seek(0)
                it.play()
            }
        }
        Log.i(TAG, "video playback complete")
    }

    override fun onPlayTimeChanged(curPlayTime: Long, maxPlayTime: Long) {
        // Quarter index from the fraction played, clamped to 4. For example, 7000 of 20000 ms is
        // 0.35, and 0.35 / .25 = 1.4, truncated to 1 (the 25% beacon); at the end, 20000/20000
        // gives 4. With maxPlayTime 0, a position of 0 gives NaN, which becomes 0, while a
        // positive position gives infinity, clamped to 4.
        val quartile = min((((curPlayTime.toFloat()/ maxPlayTime)/.25).toInt()), MAX_QUARTILES)
        val visibilityPercentage = VideoPlayerUtils.getVisiblePercent(playerView)
        this.maxPlayTime = maxPlayTime
        // Only forward progress counts. For example, moving from 3000 to 3500 ms at 100%
        // visibility and unmuted adds 500 to inViewTime100, audibleInViewTime, inViewTime50 and
        // continuousInViewTime.
        if(curPlayTime > lastPlayTime) {
            if(visibilityPercentage>=VIEWABLE_IAB_THRESHOLD_PERCENTAGE) {
                inViewTime100 += curPlayTime - lastPlayTime
                if(!playerView.isMuted) {
                    audibleInViewTime += curPlayTime - lastPlayTime
                }
            }
            if(visibilityPercentage>=PRE_IAB_THRESHOLD_PERCENTAGE) {
                inViewTime50 += curPlayTime - lastPlayTime
                continuousInViewTime += curPlayTime - lastPlayTime
                if (continuousInViewTime > maxContinuousInViewTime) {
                    maxContinuousInViewTime = continuousInViewTime
                }
            }
            // Dropping below half visibility ends the continuous run, but its best length stays in
            // maxContinuousInViewTime.
            if(visibilityPercentage<PRE_IAB_THRESHOLD_PERCENTAGE){
                continuousInViewTime = 0
            }
            lastPlayTime = curPlayTime
        }
        // Each quartile fires only on an update that lands inside it. If updates jump from
        // quartile 0 to 2, the 25% beacon is never sent.
        if (!quartileFired[quartile]) {
            quartileFired[quartile] = true
            when (quartile) {
                0 -> fireBeaconUrl(
                    videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_START),
                    curPlayTime
                )
                1 -> fireBeaconUrl(
                    videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_QUARTILE_25),
                    curPlayTime
                )
                2 -> fireBeaconUrl(
                    videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_QUARTILE_50),
                    curPlayTime
                )
                3 -> fireBeaconUrl(
                    videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_QUARTILE_75),
                    curPlayTime
                )
                4 -> fireBeaconUrl(
                    videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_QUARTILE_100),
                    curPlayTime
                )
            }
        }
        // Fires on the first time update, before any viewability has been counted.
        if(!videoViewFired){
            videoViewFired = true

            fireBeaconUrl(
                videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_VIEW),
                curPlayTime
            )
        }
        // Checked after the counters update, so the same update that crosses a threshold also
        // fires the beacon.
        if (!view3pFired && (continuousInViewTime > PLAY_IN_PRE_IAB_THRESHOLD_MS ||
                    inViewTime100 > PLAY_IN_IAB_THRESHOLD_MS)) {
            view3pFired = true
            fireBeaconUrl(
                videoBeacons.getBeaconUrl(QuartileVideoBeacon.VideoActions.VIDEO_VIEW_3P),
                curPlayTime
            )
        }
    }

    override fun onPlaybackBegun() {
        Log.i(TAG, "video playback has begun")
        super.onPlaybackBegun()
    }

    override fun onPrepared() {
        Log.i(TAG, "video prepared")
        super.onPrepared()
    }

    override fun onRenderedFirstFrame() {
        Log.i(TAG, "first frame rendered")
        super.onRenderedFirstFrame()
    }
}
