package com.yahoo.canvass.widget.carousel.ui.listener

import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType

/**
 * Taps on the carousel's cards, handled by the Carousel view.
 */
interface CarouselEventListener {

    fun onMessageClicked(carouselEventType: CarouselEventType, message: Message? = null, position: Int? = null)

    fun onVoteIconClicked(actionType: String, message: Message?)
}
