/*
 * Reports the play position entering a cue, unpacking VideoAnnotationStartTimeParams into the
 * params map next to the cue counter and the entry index.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The play position entered an annotation's cue.
 */
class VideoAnnotationEnterEvent(
    cueEnterCounter: Int,
    cueEntryIndex: Int,
    videoAnnotationStartTimeParams: VideoAnnotationStartTimeParams,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    videoAnnotationCommonParams: VideoAnnotationCommonParams
) : VideoAnnotationEvent(mediaItem, breakItem, videoAnnotationCommonParams) {
    /**
     * Adds four keys after the two common ones, so the map that is sent has six entries.
     */
    init {
        annotationParams["cueEnterCounter"] = cueEnterCounter
        annotationParams["cueEntryIndex"] = cueEntryIndex
        annotationParams["playerTimeWhenCueEnters"] = videoAnnotationStartTimeParams.playerTimeWhenCueEnters
        annotationParams["cueStartTimeMs"] = videoAnnotationStartTimeParams.cueStartTimeMs
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_ENTER_EVENT.toString()
}
