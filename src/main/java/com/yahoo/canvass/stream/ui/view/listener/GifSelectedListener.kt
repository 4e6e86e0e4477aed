/*
 * Callback receiving the chosen GIF; implementers must handle a null Gif.
 */
package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.gif.Gif

interface GifSelectedListener {

    fun onGifSelected(gif: Gif?)
}
