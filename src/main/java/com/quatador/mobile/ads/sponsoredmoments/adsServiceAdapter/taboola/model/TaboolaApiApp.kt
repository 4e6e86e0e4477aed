/*
 * Gson model describing the calling mobile app to the Taboola API, bundling its key, name, device
 * data and consent.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model

import com.google.gson.annotations.SerializedName

/**
 * type and origin default to MOBILE and CLIENT, while the other fields must be supplied.
 */
data class TaboolaApiApp(
        @SerializedName("type")  val type: String = "MOBILE",
        @SerializedName("apiKey")  val apiKey: String,
        @SerializedName("name")  val name: String,
        @SerializedName("origin")  val origin: String = "CLIENT",
        @SerializedName("mobileData")  val mobileData: TaboolaApiMobileData,
        @SerializedName("consent")  val consent: TaboolaApiConsent
)
