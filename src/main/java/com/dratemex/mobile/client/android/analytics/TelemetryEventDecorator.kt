package com.dratemex.mobile.client.android.analytics

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.dratemex.mobile.client.android.log.Breadcrumbing

/**
 * Stamps each telemetry event of a player with the player's session and the current video's
 * session, keeps the video session's position, and hands the event to the broadcaster. A player
 * state saved with it keeps the player session, so a restored player goes on reporting under it.
 */
@InternalApi
class TelemetryEventDecorator private constructor(
    private var telemetryEventBroadcaster: TelemetryEventBroadcaster?,
    val playerSession: PlayerSession
) : Parcelable, Breadcrumbing {

    constructor(telemetryEventBroadcaster: TelemetryEventBroadcaster?) :
        this(telemetryEventBroadcaster, PlayerSession())

    var videoSession: VideoSession = VideoSession(false, SystemClock.elapsedRealtime(), null, null)
        private set

    private var lastBitRateBps = 0L
    private var segmentInfos: MutableList<SegmentInfo> = ArrayList()

    fun setTelemetryEventBroadcaster(telemetryEventBroadcaster: TelemetryEventBroadcaster?) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster
    }

    /**
     * A video request opens a new video session: the old one ends, and the player's count of
     * videos played in a row goes up from the second request on.
     */
    fun handleVideoSession(event: TelemetryEvent) {
        if (videoSession.isVideoRequestLogged) {
            playerSession.incrementContinuousCount()
        }
        videoSession.deactivate()
        videoSession = VideoSession(false, SystemClock.elapsedRealtime(), null, null)
    }

    fun isSessionActive(): Boolean = videoSession.isActive

    fun onBufferStart() {
        videoSession.isBufferInProgress = true
    }

    fun onBufferComplete() {
        videoSession.isBufferInProgress = false
    }

    fun onBitRateSample(requestHandle: Long, byteCount: Long, millis: Int, bitRateBps: Long) {
        lastBitRateBps = bitRateBps
        segmentInfos.add(SegmentInfo(byteCount, millis.toLong(), bitRateBps))
    }

    fun onEvent(event: TelemetryEvent) {
        event.playerSession = playerSession
        event.videoSession = videoSession
        if (event is VideoProgressEvent) {
            event.segmentInfos = segmentInfos
            segmentInfos = ArrayList()
        }
        if (!event.isPlayingAd) {
            videoSession.currentPositionMs = event.rawCurrentPositionMs
        }
        telemetryEventBroadcaster?.onEvent(event)
    }

    fun clear() {
        telemetryEventBroadcaster = null
    }

    override val breadcrumbWithTag: BreadcrumbWithTag
        get() = BreadcrumbWithTag("TelemetryEventDecorator",
            "playerSession=${playerSession.playerSessionId} videoSession=${videoSession.videoSessionId}")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playerSession, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TelemetryEventDecorator> {
        override fun createFromParcel(source: Parcel): TelemetryEventDecorator {
            @Suppress("DEPRECATION")
            val playerSession: PlayerSession =
                source.readParcelable(PlayerSession::class.java.classLoader) ?: PlayerSession()
            return TelemetryEventDecorator(null, playerSession)
        }

        override fun newArray(size: Int): Array<TelemetryEventDecorator?> = arrayOfNulls(size)
    }
}
