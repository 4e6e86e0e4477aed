package com.yahoo.canvass.stream.data.entity.stream

import com.google.gson.annotations.SerializedName

/**
 * The tags used on one board.
 */
class CanvassContextTagsWrapper {
    @SerializedName("tags")
    var canvassContextTags: List<String>? = null
}
