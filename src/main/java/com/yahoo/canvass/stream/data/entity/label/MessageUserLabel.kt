package com.yahoo.canvass.stream.data.entity.label

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Label object encapsulates a set of related parameters for a filtered label
 */
data class MessageUserLabel(var name: String,  // the label name
                             var displayText: String = "",  // the description of the label
                             @DrawableRes
                             var displayImageId: Int = 0,  // the res id of the drawable for the label icon
                             @ColorRes
                             var textColor: Int = 0,  // the color of the text description
                             @ColorRes
                             var backgroundColor: Int = 0  // the color of the backdrop of the label icon
)
