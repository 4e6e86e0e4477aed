/*
 * Root of the assetLookup JSON payload; edges is recomputed on every read by delegating to
 * assetLookup, so it always reflects that object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class Data (

	@SerializedName("assetLookup") val assetLookup : AssetLookupRec = AssetLookupRec()
) {
	val edges: List<Edge>
		get() = assetLookup.edges
}
