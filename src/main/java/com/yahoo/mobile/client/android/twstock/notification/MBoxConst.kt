/*
 * Holds mBox settings: the app id, a tag constant, the message-list space id config and the
 * category ids.
 */
package com.yahoo.mobile.client.android.twstock.notification

import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType

/**
 * mBox constants.
 */
object MBoxConst {
    const val appId = "publishhistory.twstock"
    const val TAG_NA = "na"

    /**
     * Built once, when MBoxConst is first accessed.
     */
    val spaceIdConfig = MboxSpaceIdConfig.Builder()
        .setSpaceId(MboxSpaceType.MessageList, 964323734)
        .build()

    enum class Category(val id: String) {
        Broadcast("twstock_subscribe")
    }

}
