/*
 * Gson maps the upVote JSON key onto this nullable Vote wrapper.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class UpVote(
    @SerializedName("upVote")
    val vote: Vote? = null
)
