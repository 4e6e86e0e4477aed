/*
 * Gson maps the clearVote JSON key onto this nullable Vote wrapper.
 */
package com.yahoo.canvass.stream.data.entity.vote

import com.google.gson.annotations.SerializedName

data class ClearVote(
    @SerializedName("clearVote")
    val vote: Vote? = null
)
