/*
 * Reports the user closing an annotation. It builds the common params from the type and playback
 * time it is given and adds no keys of its own, so outputToBats sends only those two entries.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The user closed the annotation.
 */
class VideoAnnotationDoneEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    annotationType: String,
    playbackTime: Int
) : VideoAnnotationEvent(mediaItem, breakItem, VideoAnnotationCommonParams(annotationType, playbackTime)) {
    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_DONE_EVENT.toString()
}
