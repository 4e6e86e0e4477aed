package com.yahoo.canvass.stream.data.entity.gif

import com.google.gson.annotations.SerializedName

/**
 * Stream response for the GIF search
 */
data class GifStream(
        @SerializedName("tenor") val gifResponse: GifResponse? = null
)
