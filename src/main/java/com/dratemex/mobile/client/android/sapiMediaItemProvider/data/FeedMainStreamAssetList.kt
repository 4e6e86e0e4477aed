package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * Sapi encapsulated assetlist JsonObject.
 * [FeedMainStreamAssetList] used for blacklisting feature
 */
@InternalApi
internal data class FeedMainStreamAssetList(
        @SerializedName("streams.blacklisted.enable") val streamsBlacklistedEnable: List<Boolean> = emptyList()
)
