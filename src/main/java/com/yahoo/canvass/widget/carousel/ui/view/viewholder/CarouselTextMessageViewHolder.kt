/*
 * Plain text card: all binding comes from CarouselMessageViewHolder, and it adds only view type
 * 100.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.view.View

class CarouselTextMessageViewHolder(
    view: View,
    headerAuthorNameHeight: Int,
    bodyTextHeight: Int
) : CarouselMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {

    companion object {
        const val VIEW_TYPE = 100
    }
}
