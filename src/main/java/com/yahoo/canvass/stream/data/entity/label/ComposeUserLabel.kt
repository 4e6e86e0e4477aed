package com.yahoo.canvass.stream.data.entity.label

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import java.util.UUID

/**
 * Label object encapsulates a set of related parameters for a filtered label
 */
data class ComposeUserLabel(var name: String,  // the label name
                            var displayText: String = "",  // the description of the label
                            @DrawableRes
                            var displayImageId: Int = 0,  // the res id of the drawable for the label icon
                            @ColorRes
                            var textColor: Int = 0,  // the color of the text description
                            @ColorRes
                            var backgroundColor: Int = 0,  // the color of the backdrop of the label icon
                            @ColorRes
                            var outlineColor: Int = 0 // the color of the border around the entire label
) {
    /**
     * Uppercasing runs only on construction, including copy(); later assignments to name keep
     * their case.
     */
    init {
        name = name.uppercase()
    }
    /**
     * Outside the constructor, so equals/hashCode ignore it; every instance, copies included, gets
     * a fresh random id.
     */
    val uuid: String = UUID.randomUUID().toString()
}
