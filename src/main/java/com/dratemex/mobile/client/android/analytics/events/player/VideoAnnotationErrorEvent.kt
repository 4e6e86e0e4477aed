/*
 * Reports an annotation failure. Like the done event, it builds its common params itself, then
 * adds the error code and message, which leaves four entries in the map.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The annotation failed: its error code and message.
 */
class VideoAnnotationErrorEvent(
    errorCode: String,
    errorMessage: String,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    annotationType: String,
    playbackTime: Int
) : VideoAnnotationEvent(mediaItem, breakItem, VideoAnnotationCommonParams(annotationType, playbackTime)) {
    init {
        annotationParams["errorCode"] = errorCode
        annotationParams["errorMessage"] = errorMessage
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_ERROR_EVENT.toString()
}
