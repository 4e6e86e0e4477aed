/*
 * Carries optional minimum and maximum selectable-item counts, mapped from JSON fields by Gson.
 */
package com.valsatec.fireplace.core.datamodel

import com.google.gson.annotations.SerializedName

data class Config(
    @SerializedName("maxSelectableItems")
    val maxSelectableItems: Int?,
    @SerializedName("minSelectableItems")
    val minSelectableItems: Int?
)
