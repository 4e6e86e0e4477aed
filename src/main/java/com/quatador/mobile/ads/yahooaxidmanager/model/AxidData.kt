/*
 * Gson-mapped record of an axid, its expiration and a consent-record hash; absent JSON keys stay
 * null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model

import com.google.gson.annotations.SerializedName

data class AxidData (
    @SerializedName("axid") var axid: String? = null,
    @SerializedName("expiration") var expiration: Long? = null,
    @SerializedName("consentRecordHash") var consentRecordHash: String? = null
)
