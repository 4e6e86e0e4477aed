/*
 * Records a device volume change during playback as a telemetry event: the media item and any
 * break item, the play position in milliseconds, and the volume before and after as floats.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The device volume changed while a player was bound, from volumeBegin to volumeEnd.
 */
class VolumeChangedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val currentPositionMs: Long,
    val volumeBegin: Float,
    val volumeEnd: Float
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type(): String = TelemetryEventType.VOLUME_CHANGE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
