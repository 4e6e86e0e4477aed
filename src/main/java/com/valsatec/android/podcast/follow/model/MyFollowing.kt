package com.valsatec.android.podcast.follow.model

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

data class MyFollowing(val items: List<MyFollowedItem>, val nextOffset: Int, val total: Int)

/**
 * A missing items, nextOffset or total throws to the caller. A bad item is only logged and
 * dropped, so items can hold fewer entries than the response had.
 */
fun JSONObject.toMyFollowing(): MyFollowing {
    val items = this.getJSONArray("items")
    val nextOffset = this.getInt("nextOffset")
    val total = this.getInt("total")
    val parsedItems = mutableListOf<MyFollowedItem>()
    for (i in 0 until items.length()) {
        try {
            val item = items.getJSONObject(i)
            parsedItems.add(item.toMyFollowedItem())
        } catch (je: JSONException) {
            Log.e("Podcast-Follow", "toMyFollowing parsing item", je)
        }
    }
    return MyFollowing(parsedItems, nextOffset, total)
}
