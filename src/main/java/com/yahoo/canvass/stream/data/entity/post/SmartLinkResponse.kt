/*
 * Holds a smart link preview parsed by Gson from JSON. Every field is nullable and defaults to
 * null, so a missing key leaves its field null.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage

data class SmartLinkResponse(
    @SerializedName("url") var url: String? = null,
    @SerializedName("canonicalUrl") var canonicalUrl: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("image") var image: ImageMessageDetailsImage? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("attribution") var attribution: Attribution? = null
)
