/*
 * Gson fills both nullable fields by JSON key; a missing key leaves its field null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp

import com.google.gson.annotations.SerializedName

data class LiveRampApiResponse(
    @field:SerializedName("envelopes")
    val envelopes: LiveRampEnvelopes?,
    @field:SerializedName("noConsent")
    val noConsent: Boolean?
)
