/*
 * Thumbnail shapes, each paired with its lowercase string value.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
enum class MboxThumbnailStyle(val value: String) {
    Square("square"), Circle("circle")
}
