/*
 * Carries three nullable strings, and Gson reads rankId from the JSON key rankID.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class EtfRankingCategory(

        @SerializedName("rankID")
        val rankId: String?,

        val name: String?,
        val source: String?
)
