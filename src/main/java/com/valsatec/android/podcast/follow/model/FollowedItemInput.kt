/*
 * Builds follow inputs from stored database rows, using the cap-term subclass when a row needs the
 * extra term field.
 */
package com.valsatec.android.podcast.follow.model

import com.valsatec.android.podcast.follow.db.FollowDbItem

open class FollowedItemInput(val id: String, val type: FollowType, val notificationFrequency: NotificationFrequency? = null) {
    companion object {
        /**
         * Only CAP_TERM rows become the subclass, with displayName as the term; any other type
         * keeps the base class. A cap-term row with a null displayName throws.
         */
        fun newInstance(dbItem: FollowDbItem): FollowedItemInput = when (dbItem.type) {
            FollowType.CAP_TERM -> {
                CapTermFollowedItemInput(
                    id = dbItem.id,
                    notificationFrequency = dbItem.notificationFrequency,
                    term = dbItem.displayName ?: throw IllegalArgumentException("missing displayName for cap-term")
                )
            }
            else -> FollowedItemInput(id = dbItem.id, type = dbItem.type, notificationFrequency = dbItem.notificationFrequency)
        }
    }
}
