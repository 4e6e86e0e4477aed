/*
 * Glide helpers for ImageViews. loadImg and clear resolve the view's context to an
 * AppCompatActivity and reach Glide only while ActivityUtils reports that activity active. Callers
 * should clear() before loadImg(). updateDrawableColor tints the view's current drawable.
 */
package com.valsatec.article.ui.extensions

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valsatec.article.ui.utils.ActivityUtils

/**
 * clears image from [ImageView]. Wrapped in try catch block and checks for invalid activity
 * states.
 */
fun ImageView.clear() {
    // Any exception from resolving the activity or clearing is logged and swallowed, so clear()
    // never throws.
    try {
        // A context that doesn't resolve to an AppCompatActivity gives null, which makes the call
        // a no-op.
        val activity: AppCompatActivity? = when (val context = ActivityUtils.getActivityContext(context)) {
            is AppCompatActivity -> context
            else -> null
        }
        activity?.let {
            if (ActivityUtils.isActive(activity)) {
                Glide.with(activity).clear(this)
            }
        }
    } catch (e: Exception) {
        Log.e("+++", "Exception ImageView.clear() $e")
    }
}

/**
 * Helper method for image loading, make sure to call clear() on this imageview before
 * calling loadImg() to handle invalid states when glide may load image on dead activity.
 */
@SuppressLint("CheckResult")
fun ImageView.loadImg(
    imageUrl: String,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    skipMemoryCache: Boolean = true,
    roundingRadius: Int = 0,
    target: Target<Drawable>? = null,
    requestOptions: RequestOptions = RequestOptions(),
    decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565
) {
    val activity: AppCompatActivity? = when (val context = ActivityUtils.getActivityContext(context)) {
        is AppCompatActivity -> context
        else -> null
    }

    activity?.let {
        if (ActivityUtils.isActive(activity)) {
            // The returned options are not kept; this relies on Glide applying cache strategy and
            // decode format to requestOptions itself.
            with(requestOptions.diskCacheStrategy(diskCacheStrategy)) {
                format(decodeFormat)
            }

            // A radius of 0 or less skips rounding; a radius of 20 center-crops, then rounds
            // corners by 20 pixels.
            if (roundingRadius > 0) {
                requestOptions.transform(CenterCrop(), RoundedCorners(roundingRadius))
            }

            // A blank URL starts no request, and the view keeps whatever it showed before.
            if (imageUrl.isNotBlank()) {
                val req = Glide
                    .with(activity)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .skipMemoryCache(skipMemoryCache)

                // When a custom target is given, it receives the drawable instead of this view.
                if (target != null) {
                    req.into(target)
                } else {
                    req.into(this)
                }
            }
        }
    }
}

/**
 * A null drawable makes this a no-op. mutate() stops the tint from reaching drawables that share
 * state, and SRC_ATOP colors only non-transparent pixels.
 */
fun ImageView.updateDrawableColor(@ColorInt colorInt: Int) {
    drawable?.mutate()?.colorFilter = PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
}
