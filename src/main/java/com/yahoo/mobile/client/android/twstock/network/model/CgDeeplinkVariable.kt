/*
 * Immutable request variables for a deeplink lookup: asset lookups, a separate UUID list, and
 * locale, site and device strings. Every image-transform list defaults to empty, so callers may
 * omit it. It does not extend BaseVariables and has no count.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class CgDeeplinkVariable(
    val assetLookups: List<AssetLookupInput>,
    val authorImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val device: String,
    val lang: String,
    val providerBrandCoverImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val providerBrandLogoImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val providerLogoImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val region: String,
    val relatedContentImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val seoThumbnailImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val site: String,
    val thumbnailImageTransform: List<ThumbnailImageTransform> = emptyList(), // default as empty
    val uuids: List<String>
) {
    /**
     * Wraps one UUID so that each asset lookup is its own object rather than a bare string.
     */
    data class AssetLookupInput(
        val uuid: String
    )
}
