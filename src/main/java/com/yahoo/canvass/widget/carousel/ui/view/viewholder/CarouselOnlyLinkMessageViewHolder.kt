/*
 * Shows a carousel card whose body is only a link preview: a title, a URL and an optional cover
 * image. The link block is fixed to the shared body-text height when the holder is built. Each
 * bind runs the base card binding first and then fills in the first link's details.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

class CarouselOnlyLinkMessageViewHolder(
    view: View,
    headerAuthorNameHeight: Int,
    bodyTextHeight: Int
) : CarouselMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {
    private val imageView: ImageView = view.findViewById(R.id.link_image)
    private val titleView: TextView = view.findViewById(R.id.link_title)
    private val urlView: TextView = view.findViewById(R.id.link_url)

    /**
     * Fixing the link block to the body-text height keeps link-only cards level with text cards.
     */
    init {
        view.findViewById<View>(R.id.link_info).let { linkInfo ->
            linkInfo.layoutParams = linkInfo.layoutParams.apply {
                height = bodyTextHeight
            }
        }
    }

    /**
     * The base class binds the shared card parts, and this override then adds only the link
     * fields.
     */
    override fun bind(
        message: Message?,
        position: Int,
        canvassParams: CanvassParams?,
        carouselEventListener: CarouselEventListener?,
        userAuthenticationListener: UserAuthenticationListener?
    ) {
        super.bind(message, position, canvassParams, carouselEventListener, userAuthenticationListener)

        bindDetails(message)
    }

    private fun bindDetails(message: Message?) {
        // Only the first link detail is used. When there is none, the title and URL are set to
        // null, which clears any text left from an earlier bind.
        val linkMessageDetails = message?.details?.linkMessageDetails?.firstOrNull()
        titleView.text = linkMessageDetails?.title
        urlView.text = linkMessageDetails?.url

        val coverImageUrl = linkMessageDetails?.coverImages?.firstOrNull()?.url
        // A null or blank cover URL hides the image with GONE, so it takes no space. Otherwise the
        // image is made visible again, because a recycled holder may have hidden it.
        if (coverImageUrl.isNullOrBlank()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE

            // loadLinkImage receives the whole link detail, not only the URL, with the same crop
            // and rounded-corner transforms that image cards use.
            ViewBindingUtils.loadLinkImage(imageView, linkMessageDetails, setOf(
                CenterCrop(),
                RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.canvass_carousel_image_corner_radius))
            ))
        }
    }

    companion object {
        const val VIEW_TYPE = 104
    }
}
