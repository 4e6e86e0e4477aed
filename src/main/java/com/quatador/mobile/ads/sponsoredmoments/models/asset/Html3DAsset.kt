package com.quatador.mobile.ads.sponsoredmoments.models.asset

/**
 * The page of a 3D HTML ad and the colours that style its frame.
 */
class Html3DAsset {
    @JvmField
    var html3DUrl: String? = null
    @JvmField
    var htmlBgGradient1: String? = null
    @JvmField
    var htmlBgGradient2: String? = null
    @JvmField
    var htmlTextColor: String? = null
    @JvmField
    var htmlCTABgColor: String? = null
}
