package com.yahoo.canvass.widget.carousel.external.api

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType

/**
 * Set by the host app to handle the carousel's taps itself; true when it did, so Canvass opens no screen.
 */
interface CarouselListener {

    fun onAuthorClicked(author: Author, canvassParams: CanvassParams): Boolean

    fun onMessageClicked(carouselEventType: CarouselEventType, canvassParams: CanvassParams): Boolean
}
