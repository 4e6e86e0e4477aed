/*
 * Gson maps the abuseVote JSON key onto this nullable Vote wrapper.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class AbuseVote(
    @SerializedName("abuseVote")
    val vote: Vote? = null
)
