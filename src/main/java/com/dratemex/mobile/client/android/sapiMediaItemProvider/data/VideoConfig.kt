/*
 * Holds the device type, site, language and region that Gson reads from the dev_type, site, lang
 * and region keys, each defaulting to empty.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class VideoConfig(
    @SerializedName("dev_type") val deviceType: String = "",
    @SerializedName("site") val site: String = "",
    @SerializedName("lang") val language: String = "",
    @SerializedName("region") val region: String = ""
)
