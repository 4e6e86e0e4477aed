/*
 * Holds an id, its expiration and a consent-record hash under fixed JSON keys; create fills the
 * hash from a ConsentRecord through LiveIntentUtils.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.connectId

import com.google.gson.annotations.SerializedName
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.privacy.ConsentRecord

data class ConnectId(
    @SerializedName("connectId") var id: String,
    @SerializedName("expiration") internal var expiration: Long,
    @SerializedName("hashDigest") internal var hashDigest: String
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore source and aType.
     */
    val source: String = "yahoo.com"
    val aType: Int = 3

    companion object {
        fun create(id: String, expiration: Long, consentRecord: ConsentRecord) = ConnectId(
            id, expiration, LiveIntentUtils.getConsentRecordHash(consentRecord)
        )
    }
}
