/*
 * Gson maps the downVote JSON key onto this nullable Vote wrapper.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class DownVote(
    @SerializedName("downVote")
    val vote: Vote? = null
)
