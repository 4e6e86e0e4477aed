/*
 * Gson fills these from the reply's ids, exp, error_code and err_msg keys, and any key that is
 * absent leaves its field null.
 */
package com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent

import com.google.gson.annotations.SerializedName

data class LiveIntentApiResponse(
    @SerializedName("ids") val ids: List<LiveIntentId>?,
    @SerializedName("exp") val expiration: Long?,
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("err_msg") val errorMessage: String?
)
