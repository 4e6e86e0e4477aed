/*
 * Holds a message's vote and reply counts, which Gson reads from JSON under the serialized names
 * and Android passes between components as a Parcelable.
 */
package com.yahoo.canvass.stream.data.entity.message

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only the abuse count is read-only, so the vote and reply counts can be updated in place.
 */
@Parcelize
data class ReactionStats(
    @SerializedName("upVoteCount") var upVoteCount: Int,
    @SerializedName("downVoteCount") var downVoteCount: Int,
    @SerializedName("abuseVoteCount") val abuseVoteCount: Int,
    @SerializedName("replyCount") var replyCount: Int
) : Parcelable
