package com.valsatec.article.ui.slideshow.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Lets the links of a caption set from the article's HTML be followed, and hides an empty caption.
 */
internal fun TextView.formatCaptionText() {
    movementMethod = LinkMovementMethod.getInstance()
    visibility = if (text.isNullOrBlank()) TextView.GONE else TextView.VISIBLE
}
