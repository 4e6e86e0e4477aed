/*
 * Carries the follow list with its index and count; users is null when its key is missing.
 */
package com.yahoo.canvass.userprofile.data.entity.follow

import com.google.gson.annotations.SerializedName

data class Meta(@SerializedName("index")
                val index: String?,
                @SerializedName("count")
                val count: Int,
                @SerializedName("users")
                val users: List<FollowUser>?)
