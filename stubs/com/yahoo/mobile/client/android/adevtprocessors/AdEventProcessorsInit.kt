// Stand-in for the video ad event processors (ad beacons and their analytics), an ad service that is
// not rebuilt: no ad break reaches it, so a resolved IMA break delegate changes nothing.
package com.yahoo.mobile.client.android.adevtprocessors

import android.content.Context
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

@Suppress("UNUSED_PARAMETER")
class AdEventProcessorsInit(
    context: Context,
    featureManager: FeatureManager,
    snoopyManager: SnoopyManager,
    oathVideoConfig: OathVideoConfig
) : SapiMediaItemResponse.IMASapiBreakFactory {
    override fun onIMASapiBreakResolved() {}
}
