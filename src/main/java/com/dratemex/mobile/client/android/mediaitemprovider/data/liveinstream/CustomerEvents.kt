package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.google.gson.annotations.SerializedName

/**
 * The tracking URLs of an Uplynk ad's customer_events, by event. Every parameter has a default,
 * so keys missing from the JSON stay empty lists.
 */
data class CustomerEvents(
        @SerializedName("impressions") val impressions: List<String> = listOf(),
        @SerializedName("firstquartiles") val firstQuartiles: List<String> = listOf(),
        @SerializedName("midpoints") val midpoints: List<String> = listOf(),
        @SerializedName("thirdquartiles") val thirdQuartiles: List<String> = listOf(),
        @SerializedName("completes") val completes: List<String> = listOf(),
        @SerializedName("exitfullscreens") val exitFullscreens: List<String> = listOf(),
        @SerializedName("skips") val skips: List<String> = listOf(),
        @SerializedName("clickthroughs") val clickThroughs: List<String> = listOf(),
        @SerializedName("clicktrackings") val clickTrackings: List<String> = listOf()
)
