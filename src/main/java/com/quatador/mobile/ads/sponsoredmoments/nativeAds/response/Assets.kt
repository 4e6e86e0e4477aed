package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One asset of a native ad (a video or a 3D page), with its media and styles.
 */
@JsonClass(generateAdapter = true)
class Assets {
    @Json(name = "hasAudio") var hasAudio: Boolean? = null
    @Json(name = "mediaInfo") var mediaInfo: List<MediaInfo>? = null
    @Json(name = "styles") var styles: Style? = null
    @Json(name = "usageType") var usageType: String? = null
}
