package com.quatador.mobile.ads.sponsoredmoments.models.asset

/**
 * The colours of an ad's container and of its call-to-action button.
 */
class ContainerAsset {
    @JvmField
    var bgGradient1: String? = null
    @JvmField
    var bgGradient2: String? = null
    @JvmField
    var textColor: String? = null
    @JvmField
    var ctaBgColor: String? = null
}
