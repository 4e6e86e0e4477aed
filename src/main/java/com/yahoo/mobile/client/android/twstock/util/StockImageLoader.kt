/*
 * Loads images through Glide into one of three places: an ImageView tied to that view's lifecycle,
 * a drawable of a requested size, or a downloaded file. The last two load through the application
 * context. Each path converts the optional Config into RequestOptions for placeholder and
 * transformation. Progress reaches the optional StatusListener from a RequestListener on the view
 * load, or from StatusTarget on the others.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File

/**
 * The app's image loader, backed by Glide.
 */
object StockImageLoader : ImageLoader {

    override fun loadImage(
        url: String,
        view: ImageView,
        config: ImageLoader.Config?,
        listener: ImageLoader.StatusListener<Drawable>?
    ) {
        // Reported here before the request is built, since a view load has no StatusTarget to call
        // onLoadStarted.
        listener?.onLoadStarted()
        Glide.with(view)
            .load(url)
            .apply(config.toRequestOptions())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onLoadFailed(e)
                    // Returning false lets Glide go on with its normal failure handling for the
                    // view, such as showing an error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onLoadComplete(view, resource)
                    // Returning false lets Glide still set the drawable on the view after the
                    // listener has been told.
                    return false
                }
            })
            .into(view)
    }

    /**
     * A width or height of 0 loads the image at its original size.
     */
    override fun loadImage(
        url: String,
        size: Size,
        config: ImageLoader.Config?,
        listener: ImageLoader.StatusListener<Drawable>?
    ) {
        // Bound to the application context, so the request is not cleared with any screen, and
        // results arrive only through StatusTarget.
        Glide.with(ContextRegistry.getApplicationContext())
            .load(url)
            .apply(config.toRequestOptions())
            .into(StatusTarget(size.width, size.height, listener))
    }

    override fun loadImageAsFile(url: String, listener: ImageLoader.StatusListener<File>?) {
        // downloadOnly yields a File from Glide's cache instead of a decoded image; 0 and 0 make
        // StatusTarget ask for the original size.
        Glide.with(ContextRegistry.getApplicationContext())
            .downloadOnly()
            .load(url)
            .into(StatusTarget(0, 0, listener))
    }

    private fun ImageLoader.Config?.toRequestOptions(): RequestOptions {
        var options = RequestOptions()
        // A null Config leaves placeholder and transformation both unset and returns empty
        // options.
        when (val placeHolder = this?.placeHolder) {
            is ImageLoader.Config.PlaceHolder.ResourcePlaceHolder -> options = options.placeholder(placeHolder.drawableRes)
            is ImageLoader.Config.PlaceHolder.DrawablePlaceHolder -> options = options.placeholder(placeHolder.drawable)
            null -> Unit
        }
        when (val transformation = this?.transformation) {
            is ImageLoader.Transformation.RoundedCorner -> if (transformation.roundedCornerRadius > 0) {
                options = options.transform(RoundedCorners(transformation.roundedCornerRadius))
            }
            is ImageLoader.Transformation.CircleBorder ->
                options = options.transform(CropCircleBorderTransform(transformation.borderColor, transformation.borderWidth))
            null -> Unit
        }
        return options
    }

    /**
     * Bridges Glide's target callbacks to StatusListener for loads without an ImageView, so
     * onLoadComplete gets a null view. A size of 0 or less becomes SIZE_ORIGINAL: Size(200, 0)
     * loads 200 wide at the original height.
     */
    private class StatusTarget<T : Any>(
        width: Int,
        height: Int,
        private val listener: ImageLoader.StatusListener<T>?
    ) : CustomTarget<T>(
        width.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL,
        height.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL
    ) {
        override fun onLoadStarted(placeholder: Drawable?) {
            listener?.onLoadStarted()
        }

        override fun onResourceReady(resource: T, transition: Transition<in T>?) {
            listener?.onLoadComplete(null, resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            listener?.onLoadCleared(placeholder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // CustomTarget's failure callback carries no exception, so the listener receives null
            // here.
            listener?.onLoadFailed(null)
        }
    }
}
