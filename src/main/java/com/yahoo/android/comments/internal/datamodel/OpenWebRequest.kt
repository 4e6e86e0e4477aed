/*
 * Gson request body sending codeA, with entity defaulting to "yahoo" when omitted.
 */
package com.yahoo.android.comments.internal.datamodel

import com.google.gson.annotations.SerializedName

data class OpenWebRequest(
        @SerializedName("codeA")
        val codeA: String,
        @SerializedName("entity")
        val entity: String = "yahoo"
)
