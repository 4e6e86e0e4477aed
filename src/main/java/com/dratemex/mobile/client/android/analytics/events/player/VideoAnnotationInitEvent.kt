package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The annotation's handler was set up with the annotations of the video and the app's context.
 */
class VideoAnnotationInitEvent(
    annotationCount: Int,
    annotationContext: String,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    annotationType: String,
    playbackTime: Int
) : VideoAnnotationEvent(mediaItem, breakItem, VideoAnnotationCommonParams(annotationType, playbackTime)) {
    init {
        annotationParams["annotationCount"] = annotationCount
        annotationParams["annotationContext"] = annotationContext
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_INIT_EVENT.toString()
}
