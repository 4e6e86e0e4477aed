/*
 * Holds the provider's displayName from JSON, defaulting to an empty string when no value is
 * given.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class ProviderX (
	@SerializedName("displayName") val displayName : String = ""
)
