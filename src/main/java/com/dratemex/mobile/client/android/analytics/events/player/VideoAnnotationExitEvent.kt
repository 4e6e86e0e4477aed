/*
 * Reports the play position leaving a cue, with the exit index, the player time at exit and the
 * cue's end time.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The play position left an annotation's cue.
 */
class VideoAnnotationExitEvent(
    cueExitIndex: Int,
    playerTimeWhenCueExits: Int,
    cueEndTimeMs: Int,
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem,
    videoAnnotationCommonParams: VideoAnnotationCommonParams
) : VideoAnnotationEvent(mediaItem, breakItem, videoAnnotationCommonParams) {
    /**
     * These three keys join the two common ones, so outputToBats sends five entries.
     */
    init {
        annotationParams["cueExitIndex"] = cueExitIndex
        annotationParams["playerTimeWhenCueExits"] = playerTimeWhenCueExits
        annotationParams["cueEndTimeMs"] = cueEndTimeMs
    }

    override fun type(): String = TelemetryEventType.VIDEO_ANNOTATION_EXIT_EVENT.toString()
}
