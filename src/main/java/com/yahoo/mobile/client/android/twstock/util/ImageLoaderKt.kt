@file:JvmName("ImageLoaderKt")

package com.yahoo.mobile.client.android.twstock.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * ImageView Extension to load Stock Image with Default Config.
 */
fun ImageView.load(
    url: String,
    config: ImageLoader.Config? = null,
    listener: ImageLoader.StatusListener<Drawable>? = null
) {
    // Always delegates to StockImageLoader; null config and listener are passed through as given.
    StockImageLoader.loadImage(url, this, config, listener)
}
