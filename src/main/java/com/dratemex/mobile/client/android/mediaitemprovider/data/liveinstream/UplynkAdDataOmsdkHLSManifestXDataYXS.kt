/*
 * Lets Gson map the JSON object under the events key onto Events.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * The default gives a no-arg constructor, so a missing key leaves Events() instead of null.
 */
@InternalApi
data class UplynkAdDataOmsdkHLSManifestXDataYXS(
    @SerializedName("events")
    val events: Events = Events()
)
