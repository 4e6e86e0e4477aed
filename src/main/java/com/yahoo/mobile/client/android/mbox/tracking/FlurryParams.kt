/*
 * Builds the parameter map for a tracking event. Each setter stores one value under a fixed key
 * and returns the same object, so calls can be chained.
 */
package com.yahoo.mobile.client.android.mbox.tracking

/** The parameters of an inbox tracking event. */
internal class FlurryParams {
    val map: MutableMap<String, Any> = HashMap()

    fun screenName(screenName: String) = apply { map["screen_name"] = screenName }

    fun tabName(tabName: String) = apply { map["tab_name"] = tabName }

    /**
     * The space id is stored as text, not as a number.
     */
    fun spaceId(spaceId: String) = apply { map["spaceid"] = spaceId }
}
