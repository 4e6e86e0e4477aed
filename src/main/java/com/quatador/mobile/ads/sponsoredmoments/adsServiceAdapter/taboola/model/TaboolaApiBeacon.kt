package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * api object for Taboola beacon info.
 * used in [TaboolaApiAdAsset]
 */
data class TaboolaApiBeacon(
    @SerializedName("onEvent") val onEvent: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("type") val type: String? = null
)
