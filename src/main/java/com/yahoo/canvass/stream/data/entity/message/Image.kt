package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A user's profile picture.
 */
@Parcelize
data class Image(@SerializedName("uri") var uri: String? = null) : Parcelable
