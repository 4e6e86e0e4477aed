package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Whether the annotation's handler showed it, and the message it gave.
 */
data class VideoAnnotationDisplayParams(
    val isAnnotationDisplayed: Boolean,
    val annotationDisplayMessage: String
)
