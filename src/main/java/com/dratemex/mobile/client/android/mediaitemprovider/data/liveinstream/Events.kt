/*
 * A Gson data class that holds, under lowercase JSON keys, the ad tracking strings for
 * impressions, quartiles, completion, click-through and click tracking; each list is empty when
 * built in Kotlin without that argument.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import com.google.gson.annotations.SerializedName

data class Events(
        @SerializedName("impressions") val impressions: List<String> = listOf(),
        @SerializedName("firstquartiles") val firstQuartiles: List<String> = listOf(),
        @SerializedName("midpoints") val midpoints: List<String> = listOf(),
        @SerializedName("thirdquartiles") val thirdQuartiles: List<String> = listOf(),
        @SerializedName("completes") val completes: List<String> = listOf(),
        @SerializedName("clickthroughs") val clickThroughs: List<String> = listOf(),
        @SerializedName("clicktrackings") val clickTrackings: List<String> = listOf()
)
