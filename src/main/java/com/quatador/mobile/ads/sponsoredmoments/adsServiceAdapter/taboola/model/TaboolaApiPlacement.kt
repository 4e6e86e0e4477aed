/*
 * Gson-mapped entry for the request body's placements list, written under each SerializedName key.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Built in Kotlin with no arguments, recCount is 1 and every other field is null.
 */
data class TaboolaApiPlacement(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("recCount")
    val recCount: Int = 1,
    @SerializedName("organicType")
    val organicType: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: TaboolaApiImageSize? = null,
    @SerializedName("icon")
    val icon: TaboolaApiImageSize? = null
)
