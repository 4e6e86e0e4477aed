/*
 * Reports that the annotation handler's page started loading. It records the page URL under
 * annotationLoadUrl, with common params built from the given type and playback time.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The annotation's handler page started loading.
 */
class VideoAnnotationLoadEvent(
    annotationLoadUrl: String,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    annotationType: String,
    playbackTime: Int
) : VideoAnnotationEvent(mediaItem, breakItem, VideoAnnotationCommonParams(annotationType, playbackTime)) {
    init {
        annotationParams["annotationLoadUrl"] = annotationLoadUrl
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_LOAD_EVENT.toString()
}
