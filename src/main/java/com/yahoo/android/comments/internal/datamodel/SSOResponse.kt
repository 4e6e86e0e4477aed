/*
 * Gson reply whose "openWeb" object may be missing, leaving openWeb null.
 */
package com.yahoo.android.comments.internal.datamodel

import com.google.gson.annotations.SerializedName

data class SSOResponse(
        @SerializedName("openWeb")
        val openWeb: OpenWebResponse?
)
