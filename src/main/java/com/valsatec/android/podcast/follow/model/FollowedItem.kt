package com.valsatec.android.podcast.follow.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class FollowedItem(val id: String, val isFollowed: Boolean, val notificationFrequency: NotificationFrequency) {
}

private fun JSONObject.toFollowedItem(): FollowedItem {
    val id = this.getString("id")
    val followed = this.getBoolean("isFollowed")
    // valueOf needs the exact enum name. An unknown name throws IllegalArgumentException, which
    // the loop below does not catch.
    val notificationFrequency = this.getString("notificationFrequency").let { NotificationFrequency.valueOf(it) }
    return FollowedItem(id, followed, notificationFrequency)
}

fun JSONArray.toFollowedItemList(): List<FollowedItem> {
    val resultList = mutableListOf<FollowedItem>()
    for (i in 0 until this.length()) {
        // Only JSONException is caught, so an entry with missing fields is skipped and the rest
        // still parse.
        try {
            val contentParsed = this.getJSONObject(i)
            resultList.add(contentParsed.toFollowedItem())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return resultList
}
