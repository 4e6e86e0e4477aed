package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

/**
 * Visits the ad verifications that a live break item's VAST payload carries, or hears why the
 * payload could not be parsed.
 */
interface VastVisitor {
    fun accept(verificationScriptURL: String?, vendorKey: String?, verificationParameters: String?)

    fun parseError(parseError: String, id: String, exception: RuntimeException)
}
