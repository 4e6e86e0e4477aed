/*
 * Describes a provider by id, link and display name, with optional asset attributes that nest a
 * list of images, each listing its own resolutions.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Provider(
    val uuid: String?,
    val url: String?,
    val displayName: String?,
    val assetAttributes: ProviderAssetAttributes? = null,
    val providerContentUrl: String? = null,
    val sourceId: String? = null
) {

    data class ProviderAssetAttributes(
        val images: List<Image>?
    ) {

        data class Image(
            val height: Int?,
            val resolutions: List<Resolution>?,
            val url: String?,
            val width: Int?
        ) {

            /**
             * Each resolution carries its own size, tag and url next to those of its parent image.
             */
            data class Resolution(
                val height: Int?,
                val tag: String?,
                val url: String?,
                val width: Int?
            )
        }
    }
}
