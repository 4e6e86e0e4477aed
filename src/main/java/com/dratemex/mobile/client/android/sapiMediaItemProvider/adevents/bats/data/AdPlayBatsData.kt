package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.commondatautils.AdPosition

/**
 * The params of an ad beacon that this event adds to the common ones.
 */
@InternalApi
data class AdPlayBatsData(
    val adPosition: AdPosition
) : BatsAdData {
    override fun toParamsMap(): Map<String, Any?> = mapOf(
        "adpodpos" to adPosition.value
    )
}
