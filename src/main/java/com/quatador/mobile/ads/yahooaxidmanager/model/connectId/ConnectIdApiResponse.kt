/*
 * Carries the parsed connectId API payload; the id may arrive under either key spelling, and every
 * field is nullable, so a missing key leaves null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.connectId

import com.google.gson.annotations.SerializedName

//This class is used to retrieve the result payload of the connectId API call
data class ConnectIdApiResponse(
    @SerializedName("connectid") val connectid: String?,
    @SerializedName("connectId") val connectId: String?,
    @SerializedName("ttl") val ttl: Int?
) {

    override fun toString(): String {
        return "ConnectIdApiResponse(connectid=$connectid, connectId=$connectId, ttl=$ttl)"
    }
}
