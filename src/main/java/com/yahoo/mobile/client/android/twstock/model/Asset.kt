/*
 * A data model for a content item; most fields are nullable, and the type and attributes default
 * to null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Asset(
        val uuid: String?,
        val title: String?,
        val contentType: String? = null,
        val assetAttributes: AssetAttributes? = null,
        val contentAttributes: ContentAttributes?) {
    data class AssetAttributes(
            val updatedTime: String?
    )
}
