/*
 * Wraps an OpenWebRequest under the "openWeb" key for Gson serialization.
 */
package com.yahoo.android.comments.internal.datamodel

import com.google.gson.annotations.SerializedName

data class SSORequestBody(
        @SerializedName("openWeb")
        val openWeb: OpenWebRequest
)
