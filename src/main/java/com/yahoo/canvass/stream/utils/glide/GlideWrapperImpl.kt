/*
 * Loads images into ImageViews through a Glide RequestManager, as drawables (with an optional
 * thumbnail), bitmaps or GIFs, applying one memory-cache setting and one decode format to every
 * request. Each load method returns early on a null view or null request manager, then layers its
 * settings onto the caller's RequestOptions, attaches any listener and starts the request with
 * into().
 */
package com.yahoo.canvass.stream.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl

class GlideWrapperImpl(
    private val requestManager: RequestManager?,
    private val skipMemoryCache: Boolean = true,
    private val decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565
) : GlideWrapper {

    /**
     * If Glide.with throws, the exception is logged and requestManager becomes null, so every
     * later load call does nothing.
     */
    constructor(context: Context) : this(
        try {
            Glide.with(context)
        } catch (e: Exception) {
            LoggingUtilsImpl.logHandledException(e)
            null
        }
    )

    /**
     * The thumbnail gets only the cache flag, not the caller's options or the decode format.
     */
    private fun buildThumbnailRequest(thumbnailUrl: String): RequestBuilder<Drawable>? {
        return requestManager?.load(thumbnailUrl)?.skipMemoryCache(skipMemoryCache)
    }

    override fun load(
        url: String?,
        imageView: ImageView?,
        requestOptions: RequestOptions,
        requestListener: RequestListener<Drawable>?,
        thumbnailUrl: String?
    ) {
        imageView ?: return
        requestManager?.load(url)?.let {
            // The wrapper's cache flag and decode format override whatever the caller set for
            // those two settings.
            it.apply(requestOptions.skipMemoryCache(skipMemoryCache).format(decodeFormat))
            requestListener?.let { requestListener -> it.listener(requestListener) }
            thumbnailUrl?.let { thumbnailUrl -> it.thumbnail(buildThumbnailRequest(thumbnailUrl)) }
            // into() starts the request, so the listener and thumbnail must be attached before it.
            it.into(imageView)
        }
    }

    override fun loadBitmap(
        url: String?,
        imageView: ImageView?,
        requestOptions: RequestOptions,
        requestListener: RequestListener<Bitmap>?
    ) {
        imageView ?: return
        requestManager?.asBitmap()?.load(url)?.let {
            it.apply(requestOptions.skipMemoryCache(skipMemoryCache).format(decodeFormat))
            requestListener?.let { requestListener -> it.listener(requestListener) }
            it.into(imageView)
        }
    }

    override fun loadGif(
        @DrawableRes resourceId: Int?,
        imageView: ImageView?,
        requestOptions: RequestOptions,
        requestListener: RequestListener<GifDrawable>?
    ) {
        imageView ?: return
        // A null resourceId is passed on to Glide unchanged.
        requestManager?.asGif()?.load(resourceId)?.let {
            it.apply(requestOptions.skipMemoryCache(skipMemoryCache).format(decodeFormat))
            requestListener?.let { requestListener -> it.listener(requestListener) }
            it.into(imageView)
        }
    }
}
