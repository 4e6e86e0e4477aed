package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The writer of a message, or the owner of a user profile.
 */
@Parcelize
data class Author(
        @SerializedName("id") var id: String? = null,
        @SerializedName("nickname") var nickname: String? = null,
        @SerializedName("profileImage") var profileImage: Image? = null) : Parcelable {

    /**
     * The name shown for the author.
     */
    val displayName: String?
        get() = nickname
}
