/*
 * Shows the trailing "view all" card of the carousel. Construction tints the label's top icon with
 * the text color. Each bind runs the base binding, hides the footer, and sends a tap on the whole
 * card to the listener as a VIEW_ALL event with the card's position.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

@Suppress("UNUSED_PARAMETER")
class CarouselViewAllViewHolder(
    view: View,
    headerAuthorNameHeight: Int,
    bodyTextHeight: Int
) : CarouselMessageViewHolder(view, headerAuthorNameHeight, bodyTextHeight) {
    init {
        val viewAllText = view.findViewById<TextView>(R.id.view_all_text)

        val textCompoundColor = ContextCompat.getColor(view.context, R.color.canvass_text_color)
        // Index 1 of the relative compound drawables is the top one. mutate() gives this view its
        // own drawable state, so the tint does not reach other views that share the drawable.
        // SRC_IN recolors the icon while keeping its alpha shape.
        viewAllText.compoundDrawablesRelative[1].let { compoundDrawable ->
            compoundDrawable.mutate().colorFilter = PorterDuffColorFilter(textCompoundColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The event carries no message; only the type and the position identify it.
     */
    private fun onViewAllClicked(listener: CarouselEventListener?, adapterPosition: Int, view: View?) {
        listener?.onMessageClicked(CarouselEventType.VIEW_ALL, null, adapterPosition)
    }

    override fun bind(
        message: Message?,
        position: Int,
        canvassParams: CanvassParams?,
        carouselEventListener: CarouselEventListener?,
        userAuthenticationListener: UserAuthenticationListener?
    ) {
        super.bind(message, position, canvassParams, carouselEventListener, userAuthenticationListener)

        // INVISIBLE keeps the footer's space, so when cards show footers this card stays as tall
        // as the others. With no params, or with footers turned off, the footer is GONE.
        if (canvassParams != null && canvassParams.carouselShowCardFooter) {
            carouselFooter?.visibility = View.INVISIBLE
        } else {
            carouselFooter?.visibility = View.GONE
        }

        // The listener is set again on every bind, so the position it captures matches the item
        // now bound to this holder.
        itemView.setOnClickListener {
            onViewAllClicked(carouselEventListener, position, it)
        }
    }

    companion object {
        const val VIEW_TYPE = 110
    }
}
