/*
 * Gson wrapper that groups vendor verification entries under the AdVerifications key, one level
 * below Extension.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class AdVerification {

    /**
     * An empty list when the key is absent, so iteration needs no null check in that case.
     */
    @JvmField
    @Expose
    @SerializedName("AdVerifications")
    var adVerifications: List<AdVendorVerification> = emptyList()

    override fun toString(): String {
        return "AdVerification{adVerifications=" + adVerifications + '}'
    }
}
