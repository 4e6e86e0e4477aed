package com.dratemex.mobile.client.android.analytics.events.player

/**
 * When an annotation's cue was entered: the player's time and the cue's own start time.
 */
data class VideoAnnotationStartTimeParams(
    val playerTimeWhenCueEnters: Int,
    val cueStartTimeMs: Int
)
