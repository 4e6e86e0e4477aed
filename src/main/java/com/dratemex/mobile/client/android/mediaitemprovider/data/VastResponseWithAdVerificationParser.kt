/*
 * Parses a live in-stream break item's JSON payload into a VastResponseWithAdVerifications, records
 * its ad and creative ids on the item, and builds the item's VastInfos under the scheme the
 * payload came with.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AbstractLiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications
import com.google.gson.GsonBuilder

@InternalApi
class VastResponseWithAdVerificationParser(
    private val payload: String?,
    private val schemeIdUri: String,
    private val uplynkOmsdkAdScheme: String,
    private val uplynkPreplayAdScheme: String,
    private val liveInStreamBreakItem: AbstractLiveInStreamBreakItem
) {

    /**
     * Throws when the payload is missing or is not the expected JSON; the item records the failure.
     */
    fun parseMessageData2() {
        val vastResponse = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson(payload, VastResponseWithAdVerifications::class.java)
            ?: throw IllegalArgumentException("empty payload for scheme $schemeIdUri")
        liveInStreamBreakItem.setAdId(vastResponse.adId)
        liveInStreamBreakItem.setCreativeId(vastResponse.creativeId)
        when (schemeIdUri) {
            uplynkOmsdkAdScheme -> VastResponseWithAdVerificationsUsingUplynkOmsdkAdSchemeParsing(
                vastResponse, liveInStreamBreakItem).parseVastResponseWithAdVerificationsUsingUplynkOmsdkAdScheme()
            uplynkPreplayAdScheme -> VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing(
                vastResponse, liveInStreamBreakItem).parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme()
        }
    }
}
