/*
 * Reads the vendors of a VastResponseWithAdVerifications under the OMSDK scheme: the vendor
 * entries nested in its extensions, whose verifications all vendors share.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class VastResponseWithAdVerificationsHelperUsingUplynkOmsdkAdScheme(vastResponse: VastResponseWithAdVerifications) {

    private val vendorVerifications: List<AdVendorVerification> =
        vastResponse.extensions.flatMap { it.adVerifications }.flatMap { it.adVerifications }

    val adVerificationsSize: Int get() = vendorVerifications.size

    val verifications: List<Verification> get() = vendorVerifications.flatMap { it.verification }

    fun getVendor(index: Int): String? = vendorVerifications[index].vendor
}
