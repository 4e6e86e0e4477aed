/*
 * Gson model for one verification inside an AdVendorVerification: the script resource and its
 * parameters, read as plain strings.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class Verification {

    @JvmField
    @Expose
    @SerializedName("JavaScriptResource")
    var javaScriptResource: String? = null

    @JvmField
    @Expose
    @SerializedName("VerificationParameters")
    var verificationParameters: String? = null

    override fun toString(): String {
        return "Verification{ javaScriptResource= $javaScriptResource, verificationParameters= $verificationParameters }"
    }
}
