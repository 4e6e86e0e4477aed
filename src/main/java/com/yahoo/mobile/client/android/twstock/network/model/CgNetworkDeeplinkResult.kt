/*
 * Models the deeplink lookup response that Gson fills from JSON; each lookup holds a status code
 * and an optional reference to a typed, licensed asset.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.model.LicensedAssetV2

data class CgNetworkDeeplinkResult(
    val data: Data?
) {
    data class Data(
        @SerializedName("assetLookups")
        private val _assetLookups: List<AssetLookup>?
    ) {
        /**
         * Drops null entries Gson may leave in the raw list; null when the field is absent.
         */
        val assetLookups: List<AssetLookup>?
            get() = _assetLookups?.filterNotNull()

        data class AssetLookup(
            val statusCode: Int?,
            val assetRef: AssetRef?
        ) {
            data class AssetRef(
                val assetType: String?,
                val assetUuid: String?,
                val licensedAssetV2: LicensedAssetV2?
            )
        }
    }
}
