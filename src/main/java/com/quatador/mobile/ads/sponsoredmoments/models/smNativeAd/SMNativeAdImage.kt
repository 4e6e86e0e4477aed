/*
 * Holds an ad image's URL and pixel width and height, given directly or copied from a Flurry
 * AdImage.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd

import com.flurry.android.internal.AdImage
import java.net.URL

class SMNativeAdImage {
    val url: URL
    val width: Int
    val height: Int

    constructor(url: URL, width: Int, height: Int) {
        this.url = url
        this.width = width
        this.height = height
    }

    constructor(image: AdImage) : this(image.url, image.width, image.height)

    constructor(image: com.quatador.mobile.ads.sponsoredmoments.nativeAds.response.AdImage) : this(URL(image.url), image.width, image.height)
}
