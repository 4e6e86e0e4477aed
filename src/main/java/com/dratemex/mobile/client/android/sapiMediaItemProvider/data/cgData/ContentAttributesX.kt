/*
 * Holds the summary, publish time, provider and thumbnail parsed from JSON, with absent strings
 * defaulting to empty text.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class ContentAttributesX (
	@SerializedName("summary") val summary : String = "",
	@SerializedName("publishTime") val publishTime : String = "",
	@SerializedName("provider") val provider : ProviderX = ProviderX(),
	@SerializedName("thumbnail") val cgThumbnail  : ThumbnailX?= null
)
