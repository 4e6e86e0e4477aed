/*
 * Carries a deeplink query's variables: UUIDs to look up, locale fields and thumbnail transforms.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.Gson

data class DeeplinkVariables(
    val assetLookups: List<AssetLookupInput>,
    override val device: String,
    override val lang: String,
    override val region: String,
    override val site: String,
    val transformInputs: List<ThumbnailImageTransform>,
    val uuids: List<String>
) : BaseVariables() {
    /**
     * Always equals the number of lookups sent.
     */
    override val count: Int get() = assetLookups.size

    data class AssetLookupInput(
        val uuid: String
    )

    /**
     * Gives JSON instead of the data-class string.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
