package com.yahoo.canvass.widget.carousel.ui.enums

/**
 * What was tapped on the carousel.
 */
enum class CarouselEventType {
    START,
    MESSAGE,
    REPLIES,
    AUTHOR,
    VIEW_ALL
}
