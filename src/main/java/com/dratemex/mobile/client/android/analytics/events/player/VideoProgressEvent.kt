package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.SegmentInfo
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * A tick of the play clock: the position and duration of the item and the player's bitrates and
 * buffer at that time.
 */
class VideoProgressEvent @JvmOverloads constructor(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem?,
    val currentPositionMs: Long,
    val durationMs: Long,
    val indicatedBitrateBps: Long,
    val estimatedBitrateBps: Long,
    val maxAllowedBitrateBps: Long,
    val bufferedDurationMs: Long,
    val progressEventReason: ProgressEventReason = ProgressEventReason.PlayTime
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Why the event was sent: a tick of the play clock, or a mute or unmute.
     */
    enum class ProgressEventReason {
        PlayTime,
        VolumeChange
    }

    /**
     * The segments downloaded since the previous progress event; the decorator fills them in.
     */
    var segmentInfos: List<SegmentInfo> = emptyList()

    val isVolumeChange: Boolean
        get() = progressEventReason == ProgressEventReason.VolumeChange

    override fun type(): String = TelemetryEventType.VIDEO_PROGRESS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
