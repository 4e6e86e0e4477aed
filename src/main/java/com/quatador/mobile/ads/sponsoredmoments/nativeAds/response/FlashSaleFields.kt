/*
 * Holds one nullable string that Moshi maps to and from the JSON key countDownMilliSec.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlashSaleFields {
    @Json(name = "countDownMilliSec") var countDownMilliSec: String? = null
}
