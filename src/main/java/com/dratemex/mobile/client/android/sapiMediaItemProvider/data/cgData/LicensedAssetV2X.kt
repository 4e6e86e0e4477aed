/*
 * Holds an optional asset that stays null when no value is given, so callers must null-check it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class LicensedAssetV2X (
	@SerializedName("asset") val asset  : AssetX? = null
)
