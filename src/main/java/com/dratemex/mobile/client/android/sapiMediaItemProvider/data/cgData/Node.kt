/*
 * Sits inside an Edge and holds a licensedAssetV2 entry whose default is an empty LicensedAssetV2X
 * with a null asset.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.cgData

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class Node (
	@SerializedName("licensedAssetV2") val licensedAssetV2 : LicensedAssetV2X = LicensedAssetV2X()

)
