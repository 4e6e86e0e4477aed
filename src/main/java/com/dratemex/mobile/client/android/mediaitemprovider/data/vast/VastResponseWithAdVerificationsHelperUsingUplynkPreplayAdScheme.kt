/*
 * Reads the vendors of a VastResponseWithAdVerifications under the preplay scheme: the vendor
 * entries at its top level, each with its own verifications.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme(private val vastResponse: VastResponseWithAdVerifications) {

    val adVerificationsSize: Int get() = vastResponse.adVerifications.size

    fun getVendor(index: Int): String? = vastResponse.adVerifications[index].vendor

    fun getVerifications(index: Int): List<Verification> = vastResponse.adVerifications[index].verification
}
