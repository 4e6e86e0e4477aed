/*
 * Unwraps the "smartLink" JSON key; a missing key leaves it null.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class SmartLinkResponseWrapper(
    @SerializedName("smartLink") val smartLinkResponse: SmartLinkResponse? = null
)
