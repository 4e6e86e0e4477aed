/*
 * Holds ad-privacy consent flags and strings, each with a default, and maps several properties to
 * different JSON names. PrivacyConsentsJsonAdapter serialises it and depends on those names.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because every parameter has a default, PrivacyConsents() can be called with no arguments, and
 * the adapter starts from that instance. The npa property is written under the key
 * nonPersonalizedAds, and usp under usPrivacy.
 */
@JsonClass(generateAdapter = true)
class PrivacyConsents(
    @Json(name = "limitedAds")
    var limitedAds: Boolean = false,
    @Json(name = "nonPersonalizedAds")
    var npa: Boolean = false,
    @Json(name = "gpp")
    var gpp: String = "",
    @Json(name = "gppSid")
    var gppSid: Int = 0,
    @Json(name = "usPrivacy")
    var usp: String = "",
    @Json(name = "tcString")
    var tcString: String = "",
    @Json(name = "cmpSdkVersion")
    var cmpSdkVersion: Int = 0,
    @Json(name = "cmpSdkId")
    var cmpSdkId: Int = 0,
    @Json(name = "gdprApplies")
    var gdprApplies: Boolean = false
)
