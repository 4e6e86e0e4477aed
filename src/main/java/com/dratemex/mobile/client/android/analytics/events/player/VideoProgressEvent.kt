package com.dratemex.mobile.client.android.analytics.events.player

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
    val reason: ProgressEventReason? = null
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * Why a progress event was sent outside the regular ticks.
     */
    enum class ProgressEventReason {
        VolumeChange
    }

    override fun type(): String = TelemetryEventType.VIDEO_PROGRESS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
