package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

/**
 * Told the scale an image rests at once a zoom gesture ends.
 */
interface IZoomStoppedListener {
    fun onStop(scale: Float)
}
