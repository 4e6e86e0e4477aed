package com.valsatec.android.podcast.follow.model

import com.valsatec.android.podcast.core.network.JSONUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The follow service's JSON for counts, recommendations and request bodies.
 */
fun JSONObject.toFollowingCount(): FollowingCount = FollowingCount(getString("id"), getInt("count"))

/**
 * An entry that fails to parse is skipped, as in toFollowedItemList.
 */
fun JSONArray.toRecommendedFollowedItems(): List<RecommendedFollowedItem> {
    val items = mutableListOf<RecommendedFollowedItem>()
    for (i in 0 until length()) {
        try {
            val item = getJSONObject(i)
            items.add(
                RecommendedFollowedItem(
                    id = item.getString("id"),
                    type = item.getString("type").toFollowType(),
                    displayName = item.getString("displayName"),
                    imageUrl = JSONUtil.getString(item, "imageUrl"),
                    followingCount = item.optInt("followingCount")
                )
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return items
}

/**
 * The type goes by its wire string; a cap term also carries its term.
 */
fun FollowedItemInput.toRequestBody(): JSONObject = JSONObject().apply {
    put("id", id)
    put("type", type.value)
    notificationFrequency?.let { put("notificationFrequency", it.name) }
    if (this@toRequestBody is CapTermFollowedItemInput) {
        put("term", term)
    }
}

fun FollowedItemUpdateInput.toRequestBody(): JSONObject = JSONObject().apply {
    put("id", id)
    put("type", type.value)
    put("notificationFrequency", notificationFrequency.name)
}
