package com.valsatec.article.ui.utils

import android.content.Context

/**
 * The leading image of an article spans the screen width at the 16:9 ratio of the carousel.
 *
 * @param context The context which to retrieve the screen dimensions.
 * @return The width and height in pixels to request the leading image in.
 */
fun getArticleImageDimensions(context: Context): Pair<Int, Int> {
    val imageWidth = context.resources.displayMetrics.widthPixels
    return Pair(imageWidth, (imageWidth / CAROUSEL_ASPECT_RATIO).toInt())
}
