/*
 * Wraps an asset record and forwards its edge list through the edges getter, which calls
 * asset.getEdges on every read.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class LicensedAssetV2Rec (
	@SerializedName("asset") val asset : AssetRec = AssetRec()
){
	val edges: List<Edge>
		get() = asset.getEdges()
}
