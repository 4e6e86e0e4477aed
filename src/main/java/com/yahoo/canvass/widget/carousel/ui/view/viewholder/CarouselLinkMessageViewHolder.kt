/*
 * Shows a carousel message card for link messages, adding the title of the message's first link
 * detail to a separate text view. The base class's comment text is limited to one line, which
 * leaves room for that title.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.view.View
import android.widget.TextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

open class CarouselLinkMessageViewHolder(
        view: View,
        headerAuthorNameHeight: Int,
        bodyTextHeight: Int
) : CarouselMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {

    private val linkMetaText: TextView = view.findViewById(R.id.link_meta_text)

    init {
        // This is set once at construction, so it holds for every message this holder is later
        // rebound to.
        commentText?.maxLines = 1
    }

    private fun updateLinkTitle(message: Message?) {
        // If any part of the chain is null, the text is set to null, which clears a title left
        // over from a previously bound message.
        linkMetaText.text = message?.details?.linkMessageDetails?.firstOrNull()?.title
    }

    override fun bind(
            message: Message?,
            position: Int,
            canvassParams: CanvassParams?,
            carouselEventListener: CarouselEventListener?,
            userAuthenticationListener: UserAuthenticationListener?
    ) {
        super.bind(message, position, canvassParams, carouselEventListener, userAuthenticationListener)
        updateLinkTitle(message)
    }

    companion object {
        /**
         * This differs from the image holder's 102.
         */
        const val VIEW_TYPE = 101
    }
}
