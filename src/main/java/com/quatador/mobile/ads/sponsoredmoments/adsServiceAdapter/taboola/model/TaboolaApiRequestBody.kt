/*
 * Top-level request payload. Gson maps each nested object to JSON under the key in its annotation.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Keys match the top-level strings in TaboolaApiRequestConstants, so change both together.
 */
data class TaboolaApiRequestBody(
    @SerializedName("placements")
    val placements: List<TaboolaApiPlacement>? = null,
    @SerializedName("user")
    val user: TaboolaApiUser? = null,
    @SerializedName("app")
    val app: TaboolaApiApp? = null,
    @SerializedName("view")
    val view: TaboolaApiView? = null,
    @SerializedName("source")
    val source: TaboolaApiSource? = null,
    @SerializedName("publisherCustomParams")
    val publisherCustomParams: TaboolaApiPublisherCustomParams? = null
)
