/*
 * Holds screen width, height and orientation for a native ad request as mutable properties; width
 * and height start at 0 and orientation at null.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Screen size and orientation sent with a native ad request.
 */
@JsonClass(generateAdapter = true)
class ViewContainer {
    @Json(name = "screenWidth")
    var screenWidth: Int = 0

    @Json(name = "screenHeight")
    var screenHeight: Int = 0

    @Json(name = "screenOrientation")
    var screenOrientation: ScreenOrientationType? = null

    enum class ScreenOrientationType { PORTRAIT, LANDSCAPE, UNKNOWN }
    /**
     * Puts each property on its own line, starting with a newline.
     */
    override fun toString() =
        "\nscreenWidth: $screenWidth\nscreenHeight: $screenHeight\nscreenOrientation: $screenOrientation"
}
