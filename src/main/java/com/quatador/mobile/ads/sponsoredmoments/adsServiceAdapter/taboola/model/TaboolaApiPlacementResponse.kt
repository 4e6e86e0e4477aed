/*
 * Gson model of one response placement: its name, id, ui, asset list and events. Each property
 * defaults to null, so missing keys leave it null.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

data class TaboolaApiPlacementResponse(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("ui")
    val ui: String? = null,
    @SerializedName("list")
    val list: List<TaboolaApiAdAsset>? = null,
    @SerializedName("events")
    val events: TaboolaApiEvents? = null
)
