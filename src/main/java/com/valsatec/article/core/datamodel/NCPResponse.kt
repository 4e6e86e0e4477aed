/*
 * Gson model for a JSON body with data.contents items, a status string and an errors array.
 */
package com.valsatec.article.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * A default instance has empty contents, an empty status and no errors.
 */
data class NCPResponse(@SerializedName("data") val data: Data = Data(),
                        @SerializedName("status") val status: String = "",
                        @SerializedName("errors") val errors: List<NCPError> = listOf())
{
    data class Data(@SerializedName("contents") val contents: List<NCPItem> = listOf())
}
