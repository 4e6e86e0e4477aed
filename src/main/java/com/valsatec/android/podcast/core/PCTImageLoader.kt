/*
 * The host app implements this interface to load images by URL. Only url is required; the target
 * view, corner radius, placeholder drawable and listener all default to null.
 */
package com.valsatec.android.podcast.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Image Loader abstraction
 */
interface PCTImageLoader {
    fun loadImage(
        url: String?,
        imageView: ImageView? = null,
        cornerRadius: Float? = null,
        defaultDrawable: Drawable? = null,
        listener: StatusListener? = null
    )

    /**
     * Receives the outcome of a load, and the failure callback's throwable defaults to null.
     */
    interface StatusListener {
        fun onLoadComplete(imageView: ImageView?, bitmap: Bitmap?)
        fun onLoadFailed(imageView: ImageView?, e: Throwable? = null)
    }
}
