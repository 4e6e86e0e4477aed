/*
 * Holds an item's nullable display fields mapped by Gson; Experience.validateData rejects any item
 * whose text is null or blank.
 */
package com.valsatec.fireplace.core.datamodel

import com.google.gson.annotations.SerializedName

data class DisplayItem(
    @SerializedName("attribution")
    val attribution: String?,
    @SerializedName("mediaType")
    val mediaType: String?,
    @SerializedName("mediaUrl")
    val mediaUrl: String? = null,
    @SerializedName("text")
    val text: String?
)
