/*
 * Declares how the stream's views load images, split by what is decoded: drawables from a URL,
 * with an optional thumbnail URL, bitmaps from a URL, and GIFs from a drawable resource. Every
 * load takes the target view, request options that default to a new empty RequestOptions, and an
 * optional listener typed to the decoded result.
 */
package com.yahoo.canvass.stream.utils.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading of the stream's views; GlideWrapperImpl hands it to Glide.
 */
interface GlideWrapper {

    fun load(
        url: String?,
        imageView: ImageView?,
        requestOptions: RequestOptions = RequestOptions(),
        requestListener: RequestListener<Drawable>? = null,
        thumbnailUrl: String? = null
    )

    fun loadBitmap(
        url: String?,
        imageView: ImageView?,
        requestOptions: RequestOptions = RequestOptions(),
        requestListener: RequestListener<Bitmap>? = null
    )

    fun loadGif(
        @DrawableRes resourceId: Int?,
        imageView: ImageView?,
        requestOptions: RequestOptions = RequestOptions(),
        requestListener: RequestListener<GifDrawable>? = null
    )
}
