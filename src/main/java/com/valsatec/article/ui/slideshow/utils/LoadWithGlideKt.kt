/*
 * Loads an image URL into an ImageView as a bitmap, with a transition animation, and colours a
 * surrounding view from the loaded image. The placeholder also serves as the error image. Palette
 * sampling starts in the success callback, so the frame's colour changes after the bitmap arrives.
 */
package com.valsatec.article.ui.slideshow.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.palette.graphics.Palette
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valsatec.article.ui.R

internal fun loadWithGlide(
    placeholderImage: Drawable?,
    imageUrl: String?,
    imageView: ImageView,
    frameLayout: View
) {
    Glide.with(imageView.context)
        .asBitmap()
        .load(imageUrl)
        .transition(GenericTransitionOptions.with(R.anim.article_ui_sdk_glide_animation))
        .placeholder(placeholderImage)
        .error(placeholderImage)
        .listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                fun applyPaletteBackground(palette: Palette?) {
                    // Prefers the vibrant swatch, then the dominant one, then opaque black
                    // (0xff000000 as an Int) when the palette or both swatches are missing.
                    frameLayout.setBackgroundColor(
                        palette?.vibrantSwatch?.rgb ?: (palette?.dominantSwatch?.rgb ?: 0xff000000)
                            .toInt()
                    )
                }

                // Palette is generated asynchronously; the background is set once it is ready
                Palette.from(resource).generate { applyPaletteBackground(it) }
                // Returning false lets Glide still put the bitmap into the ImageView and run the
                // transition.
                return false
            }

            // On failure the frame background is left as it was, and returning false lets Glide
            // show the error drawable.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean = false
        })
        .into(imageView)
}
