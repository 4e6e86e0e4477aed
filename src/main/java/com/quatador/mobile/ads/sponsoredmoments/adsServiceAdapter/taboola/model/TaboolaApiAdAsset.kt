/*
 * Gson model of one ad asset in a Taboola API response, holding its text, thumbnails, campaign
 * signals and tracking beacons. Every field is nullable and defaults to null, so a key absent from
 * the JSON leaves that field null.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * Only code in the same module can use this class. JSON key "cta-text" maps to ctaText because a
 * hyphen cannot appear in a Kotlin name, and thumbnail and beacons hold nested TaboolaApiThumbnail
 * and TaboolaApiBeacon lists.
 */
data class TaboolaApiAdAsset(
        @SerializedName("type")  val type: String? = null,
        @SerializedName("thumbnail")  val thumbnail: List<TaboolaApiThumbnail>? = null,
        @SerializedName("tat")  val tat: String? = null,
        @SerializedName("tblci")  val tblci: String? = null,
        @SerializedName("description")  val description: String? = null,
        @SerializedName("name")  val name: String? = null,
        @SerializedName("created")  val created: String? = null,
        @SerializedName("branding")  val branding: String? = null,
        @SerializedName("duration")  val duration: Int? = null,
        @SerializedName("cta-text")  val ctaText: String? = null,
        @SerializedName("views")  val views: Int? = null,
        @SerializedName("campaignSignals")  val campaignSignals: TaboolaCampaignSignals? = null,
        @SerializedName("id")  val id: String? = null,
        @SerializedName("origin")  val origin: String? = null,
        @SerializedName("url")  val url: String? = null,
        @SerializedName("beacons")  val beacons: List<TaboolaApiBeacon>? = null)
