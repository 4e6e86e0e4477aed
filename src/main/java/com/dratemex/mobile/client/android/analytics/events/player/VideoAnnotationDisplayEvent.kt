/*
 * Reports whether the handler displayed an annotation. It flattens VideoAnnotationDisplayParams
 * into plain map entries, next to the annotation index and the entry time.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The annotation's handler answered whether it showed the annotation.
 */
class VideoAnnotationDisplayEvent(
    annotationIndex: Int,
    playerEnterAnnotationTimeInSeconds: Int,
    annotationDisplayParams: VideoAnnotationDisplayParams,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    videoAnnotationCommonParams: VideoAnnotationCommonParams
) : VideoAnnotationEvent(mediaItem, breakItem, videoAnnotationCommonParams) {
    /**
     * The map ends with six keys: the two common ones and these four. Only the two fields of the
     * nested params object are stored, not the object itself.
     */
    init {
        annotationParams["annotationIndex"] = annotationIndex
        annotationParams["playerEnterAnnotationTimeInSeconds"] = playerEnterAnnotationTimeInSeconds
        annotationParams["isAnnotationDisplayed"] = annotationDisplayParams.isAnnotationDisplayed
        annotationParams["annotationDisplayMessage"] = annotationDisplayParams.annotationDisplayMessage
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_DISPLAY_EVENT.toString()
}
