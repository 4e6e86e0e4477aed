/*
 * Wraps the single pblob string sent as publisherCustomParams.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

data class TaboolaApiPublisherCustomParams(
    @SerializedName("pblob")
    val pblob: String? = null
)
