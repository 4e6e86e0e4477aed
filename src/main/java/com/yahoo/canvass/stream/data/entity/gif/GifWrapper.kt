package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import kotlinx.android.parcel.Parcelize

/**
 * Wrapper for GIFs
 */
@Parcelize
data class GifWrapper(
        @SerializedName("image") val gifImages: ImageMessageDetailsImage?
) : Parcelable
