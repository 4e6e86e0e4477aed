package com.quatador.mobile.ads.sponsoredmoments.models.asset

/**
 * One page of a multi-image (carousel) ad: its texts, links and the URLs of its two image sizes.
 */
class MultiImageAsset @JvmOverloads constructor(
    val index: Int,
    val callToAction: String?,
    val clickUrl: String?,
    val headline: String?,
    val landingPageUrl: String?,
    val summary: String?,
    val secHqImage: String?,
    val secLargeImage: String?,
    val assetId: String? = null
)
