package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * POJO helper class for viewer count API.
 */

@InternalApi
data class ViewerCount(
    @SerializedName("id") val id: String = "",
    @SerializedName("viewCount") val viewCount: Long = 0,
    @SerializedName("viewerCount") val viewerCount: Long = 0
)
