package com.yahoo.mobile.client.android.twstock.util

import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import java.io.File

/**
 * Contract for loading remote images into a view, a fixed pixel size or a file, with optional
 * placeholder, transformation and status callbacks.
 */
interface ImageLoader {

    /**
     * Which way to transform image.
     */
    sealed class Transformation {
        /**
         * Rounded corner.
         *
         * @param roundedCornerRadius the radius of rounded corner
         */
        data class RoundedCorner(val roundedCornerRadius: Int = 0) : Transformation()

        /**
         * Circular border.
         *
         * @param borderColor the color of border
         * @param borderWidth the width of border
         */
        data class CircleBorder(@ColorInt val borderColor: Int, val borderWidth: Float) :
            Transformation()
    }

    /**
     * Image Loader configuration
     */
    data class Config(
        val placeHolder: PlaceHolder? = null,
        val transformation: Transformation? = null
    ) {
        /**
         * Always sets a RoundedCorner transformation, even when the radius stays 0. A null
         * resource id means no placeholder.
         */
        constructor(placeHolder: Int? = null, roundedCornerRadius: Int = 0) : this(
            placeHolder?.let { PlaceHolder.ResourcePlaceHolder(it) },
            Transformation.RoundedCorner(roundedCornerRadius)
        )

        /**
         * Circular-border variant. The placeholder must be passed explicitly but may be null.
         */
        constructor(
            placeHolder: Int?,
            @ColorInt borderColor: Int,
            borderWidth: Float
        ) : this(
            placeHolder?.let { PlaceHolder.ResourcePlaceHolder(it) },
            Transformation.CircleBorder(borderColor, borderWidth)
        )

        /**
         * Same as the resource-id form, but uses a caller-supplied Drawable as the placeholder.
         */
        constructor(placeHolder: Drawable?, roundedCornerRadius: Int = 0) : this(
            placeHolder?.let { PlaceHolder.DrawablePlaceHolder(it) },
            Transformation.RoundedCorner(roundedCornerRadius)
        )

        /**
         * The placeholder image for [ImageView].
         */
        sealed class PlaceHolder {
            /**
             * Use placeholder image from application
             */
            data class ResourcePlaceHolder(@DrawableRes val drawableRes: Int) : PlaceHolder()

            /**
             * Use image what passed from caller
             */
            data class DrawablePlaceHolder(val drawable: Drawable) : PlaceHolder()
        }
    }

    /**
     * Status listener of loading
     */
    interface StatusListener<T> {
        fun onLoadStarted()

        /**
         * view defaults to null so results without a target view, such as a size or file load, can
         * use the same callback.
         */
        fun onLoadComplete(view: ImageView? = null, resource: T)

        /**
         * placeholder may be null when no placeholder was configured.
         */
        fun onLoadCleared(placeHolder: Drawable?)

        /**
         * throwable may be null, so don't rely on it to describe the failure.
         */
        fun onLoadFailed(throwable: Throwable?)
    }

    /**
     * Status listener that no need to implements all functions.
     */
    open class SimpleStatusListener<T> : StatusListener<T> {
        /**
         * Every callback here does nothing; subclasses override only the ones they need.
         */
        override fun onLoadStarted() {
            // no-op
        }

        override fun onLoadComplete(view: ImageView?, resource: T) {
            // no-op
        }

        override fun onLoadCleared(placeHolder: Drawable?) {
            // no-op
        }

        override fun onLoadFailed(throwable: Throwable?) {
            // no-op
        }
    }

    /**
     * Load image to [ImageView].
     * @param url - the image URL
     * @param view - the target [ImageView] widget.
     * @param config - the configuration of image loader
     * @param listener - the status call back of loading
     */
    fun loadImage(
        url: String,
        view: ImageView,
        config: Config? = null,
        listener: StatusListener<Drawable>? = null
    )

    /**
     * Load image to The width and height of the target, in pixels.
     * @param url - the image URL
     * @param size - the target width and height, in pixels.
     * @param config - the configuration of image loader
     * @param listener - the status call back of loading
     */
    fun loadImage(
        url: String,
        size: Size,
        config: Config? = null,
        listener: StatusListener<Drawable>? = null
    )

    /**
     * Load image as file.
     * @param url - the image URL
     * @param listener - the status call back of loading
     */
    fun loadImageAsFile(
        url: String,
        listener: StatusListener<File>? = null
    )
}
