package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

/**
 * Told the image's new zoom scale, with the focus point of the gesture when there is one.
 */
interface IScaleChangedListener {
    fun onScale(scale: Float, focusX: Float? = null, focusY: Float? = null)
}
