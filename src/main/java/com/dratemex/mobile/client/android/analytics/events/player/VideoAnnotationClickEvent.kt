/*
 * Adds the clicked annotation's index, its requested action and its data to the shared annotation
 * params, giving five keys in all.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The user clicked in the annotation: the action it asked for and its data.
 */
class VideoAnnotationClickEvent(
    annotationIndex: Int,
    action: String,
    data: String,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    videoAnnotationCommonParams: VideoAnnotationCommonParams
) : VideoAnnotationEvent(mediaItem, breakItem, videoAnnotationCommonParams) {
    /**
     * This block runs after the base constructor has filled in the common keys, so these three
     * keys follow them in the map's insertion order.
     */
    init {
        annotationParams["annotationIndex"] = annotationIndex
        annotationParams["action"] = action
        annotationParams["data"] = data
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_CLICK_EVENT.toString()
}
