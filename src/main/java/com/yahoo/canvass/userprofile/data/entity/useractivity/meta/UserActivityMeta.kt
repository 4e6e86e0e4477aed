/*
 * Holds one user's profile counters and follow state as Gson reads them, so a missing number stays
 * 0 and a missing flag stays false.
 */
package com.yahoo.canvass.userprofile.data.entity.useractivity.meta

import com.google.gson.annotations.SerializedName

/**
 * Only totalCommentCount and isFollowing are var, so only they can change after parsing.
 */
data class UserActivityMeta(@SerializedName("followeeCount")
                            val followeeCount: Int,
                            @SerializedName("followerCount")
                            val followerCount: Int,
                            @SerializedName("upVoteReceived")
                            val upVoteReceived: Int,
                            @SerializedName("totalCommentCount")
                            var totalCommentCount: Int,
                            @SerializedName("isFollowing")
                            var isFollowing: Boolean)
