package com.dratemex.mobile.client.android.analytics.events.player

/**
 * What every annotation event reports: the annotation's type and the play position it happened at.
 */
data class VideoAnnotationCommonParams(
    val annotationType: String,
    val annotationPlaybackTime: Int
)
