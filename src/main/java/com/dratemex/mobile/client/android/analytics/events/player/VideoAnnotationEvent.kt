/*
 * Base of the annotation events. It seeds a params map with the annotation type and playback time,
 * lets subclasses add keys in their init blocks, and hands type() plus that map to the beacon
 * processor in outputToBats.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.yahoo.mobile.client.android.adevtprocessors.processors.BatsEventProcessorImpl

/**
 * An event of a video's annotation (its interactive overlay), sent to the analytics beacons with
 * the params it carries.
 */
@InternalApi
abstract class VideoAnnotationEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    videoAnnotationCommonParams: VideoAnnotationCommonParams
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * mutableMapOf keeps insertion order, and this initializer runs before any subclass init
     * block, so the common keys come first.
     */
    protected val annotationParams: MutableMap<String, Any?> = mutableMapOf(
        "annotationType" to videoAnnotationCommonParams.annotationType,
        "annotationPlaybackTime" to videoAnnotationCommonParams.annotationPlaybackTime
    )

    fun outputToBats(batsEventProcessor: BatsEventProcessorImpl) {
        // Passes the map itself, not a copy, so keys written later show up in later calls;
        // processing these events does nothing with the collector.
        batsEventProcessor.outputToBats(type(), annotationParams)
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
