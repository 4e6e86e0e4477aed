/*
 * Pairs a guid with a nickname, mapped from same-named JSON fields.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class Mention (
        @SerializedName("guid") val guid: String,
        @SerializedName("nickname") val nickname: String)
