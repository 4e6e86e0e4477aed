package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * GIF parcelable object
 */
@Parcelize
data class Gif(
        @SerializedName("gifs") var gifs: List<GifWrapper>? = null,
        @SerializedName("id") var id: String? = null,
        var searchTerm: String? = null) : Parcelable
