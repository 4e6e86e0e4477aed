/*
 * Shows a carousel card whose body is only an image. The image view is set to the shared body-text
 * height when the holder is built. Binding waits for layout so that the image loads at the view's
 * measured size.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.view.View
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

class CarouselOnlyImageMessageViewHolder(
    view: View,
    headerAuthorNameHeight: Int,
    bodyTextHeight: Int
) : CarouselImageMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {
    /**
     * Sizing the image to the body-text height makes image-only cards as tall as cards with a text
     * body.
     */
    init {
        imageMessage.layoutParams = imageMessage.layoutParams.apply {
            height = bodyTextHeight
        }
    }

    override fun updateImageMessageView(message: Message?) {
        // Only the first image detail is used, and a null message or any missing step in the chain
        // loads nothing. Posting delays the load until after the pending layout pass, so bindImage
        // reads real measured sizes instead of 0.
        message?.details?.imageMessageDetails
            ?.firstOrNull()
            ?.imageMessageDetailsImage
            ?.let { imageMessageDetailsImage ->
                imageMessage.post {
                    bindImage(imageMessageDetailsImage)
                }
            }
    }

    /**
     * Requests the image at the view's measured size, center-cropped and then given the carousel
     * corner radius.
     */
    private fun bindImage(image: ImageMessageDetailsImage) {
        ViewBindingUtils.loadImage(
            imageMessage,
            image,
            imageMessage.measuredWidth,
            imageMessage.measuredHeight,
            false,
            setOf(
                CenterCrop(),
                RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.canvass_carousel_image_corner_radius))
            )
        )
    }

    companion object {
        const val VIEW_TYPE = 103
    }
}
