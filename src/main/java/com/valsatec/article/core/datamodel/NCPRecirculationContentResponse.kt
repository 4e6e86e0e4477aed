/*
 * Gson model for JSON nested as data.popularContentStream.stream, a list of NCPItem, plus a status
 * string.
 */
package com.valsatec.article.core.datamodel

import com.google.gson.annotations.SerializedName

/**
 * By default each level holds an empty inner object, ending in an empty list.
 */
data class NCPRecirculationContentResponse(@SerializedName("data") val data: Data = Data(Stream()),
                                           @SerializedName("status") val status: String = "")
{
    data class Data(@SerializedName("popularContentStream") val popularContentStream: Stream = Stream())
    data class Stream(@SerializedName("stream") val stream: List<NCPItem> = listOf())
}
