/*
 * Shows a carousel message card that also displays the first image attached to the message. bind
 * runs the base binding and then updates the image view. When an image is present, the view is
 * made visible and loading is posted until after layout, so the image can be sized to the view's
 * measured width and height and then center-cropped with rounded corners. Otherwise the view is
 * hidden but keeps its space.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

open class CarouselImageMessageViewHolder(
    view: View,
    headerAuthorNameHeight: Int,
    bodyTextHeight: Int
) :
    CarouselMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {

    protected val imageMessage: ImageView = view.findViewById(R.id.image_message)

    override fun bind(
        message: Message?,
        position: Int,
        canvassParams: CanvassParams?,
        carouselEventListener: CarouselEventListener?,
        userAuthenticationListener: UserAuthenticationListener?
    ) {
        super.bind(message, position, canvassParams, carouselEventListener, userAuthenticationListener)
        updateImageMessageView(message)
    }

    protected open fun updateImageMessageView(message: Message?) {
        // Only the first entry of imageMessageDetails is used, and a null anywhere in the chain
        // counts as having no image.
        val imageDetailsImage = message?.details?.imageMessageDetails?.firstOrNull()?.imageMessageDetailsImage
        if (imageDetailsImage != null) {
            imageMessage.visibility = View.VISIBLE
            // Wait for layout so the measured size is known before loading
            imageMessage.post {
                loadImageIntoView(imageDetailsImage)
            }
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE. Resetting it on every
            // bind also stops a recycled holder from keeping the visibility left by a previous
            // image message.
            imageMessage.visibility = View.INVISIBLE
        }
    }

    private fun loadImageIntoView(imageDetailsImage: ImageMessageDetailsImage) {
        // The size passed is whatever was measured when the posted runnable runs. The corner
        // radius comes from a dimension resource, in pixels.
        ViewBindingUtils.loadImage(
            imageMessage,
            imageDetailsImage,
            imageMessage.measuredWidth,
            imageMessage.measuredHeight,
            false,
            setOf<BitmapTransformation>(
                CenterCrop(),
                RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.canvass_carousel_image_corner_radius))
            )
        )
    }

    companion object {
        /**
         * This differs from the link holder's 101, so the two card kinds have separate type
         * values.
         */
        const val VIEW_TYPE = 102
    }
}
