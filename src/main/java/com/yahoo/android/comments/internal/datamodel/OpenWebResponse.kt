/*
 * Gson reply holding codeB; null when the JSON omits that field.
 */
package com.yahoo.android.comments.internal.datamodel

import com.google.gson.annotations.SerializedName

data class OpenWebResponse (
        @SerializedName("codeB")
        val codeB: String?
)
