package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations

import com.google.gson.annotations.SerializedName

/**
 * The annotation a video carries: its type, which the media request asks for again, and its data
 * (a JSON text) that the annotation web view shows.
 */
data class VideoAnnotationDetails(
    @SerializedName("type") val videoAnnotationType: String? = null,
    @SerializedName("data") val annotationData: String? = null
)
