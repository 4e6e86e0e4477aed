/*
 * Parses a followed item from a JSON object into an immutable data class, turning the type and
 * notification strings into enums.
 */
package com.valsatec.android.podcast.follow.model

import com.valsatec.android.podcast.core.network.JSONUtil
import org.json.JSONObject

data class MyFollowedItem(
    val id: String,
    val type: FollowType,
    val displayName: String,
    val alias: String?,
    val imageUrl: String?,
    val followingCount: Int,
    val notificationFrequency: NotificationFrequency
)

fun JSONObject.toMyFollowedItem(): MyFollowedItem {
    val id = this.getString("id")
    val type = this.getString("type").toFollowType()
    val displayName = this.getString("displayName")
    /**
     * alias and imageUrl go through JSONUtil into nullable fields; the other keys use JSONObject
     * getters, which throw JSONException when a key is absent.
     */
    val alias = JSONUtil.getString(this, "alias")
    val imageUrl = JSONUtil.getString(this, "imageUrl")
    /**
     * Counts below one are raised to one, so 0 or -3 become 1.
     */
    val followingCount = this.getInt("followingCount").coerceAtLeast(1)
    /**
     * Matches the enum constant name exactly, otherwise valueOf throws IllegalArgumentException.
     */
    val notificationFrequency = this.getString("notificationFrequency").let { NotificationFrequency.valueOf(it) }
    return MyFollowedItem(id, type, displayName, alias, imageUrl, followingCount, notificationFrequency)
}
