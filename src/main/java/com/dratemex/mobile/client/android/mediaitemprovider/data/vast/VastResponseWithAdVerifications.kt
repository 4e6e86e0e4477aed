/*
 * Gson model of a VAST ad response that can carry verifications in two places: nested inside
 * extensions and directly at the top level. Code that needs every vendor entry has to read both
 * lists.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class VastResponseWithAdVerifications {
    @Expose
    @SerializedName("adID")
    var adId: String? = null

    @JvmField
    @Expose
    @SerializedName("creativeID")
    var creativeId: String? = null

    /**
     * Each Extension leads to AdVerification lists and then to AdVendorVerification entries.
     */
    @JvmField
    @Expose
    @SerializedName("extensions")
    var extensions: List<Extension> = emptyList()

    @JvmField
    @Expose
    @SerializedName("AdVerifications")
    var adVerifications: List<AdVendorVerification> = emptyList()
}
