package com.yahoo.canvass.stream.ui.view.widget

import androidx.annotation.StringRes
import com.yahoo.canvass.stream.data.entity.gif.Gif

/**
 * The view that GifPresenter fills with GIF search results.
 */
interface GifSelectorView {

    fun updateGifs(reset: Boolean, gifs: List<Gif>)

    fun onLoadError(@StringRes stringResourceId: Int)
}
