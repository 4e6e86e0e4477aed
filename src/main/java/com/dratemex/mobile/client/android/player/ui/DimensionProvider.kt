package com.dratemex.mobile.client.android.player.ui

/**
 * Gives the size of the view whose taps are measured.
 */
interface DimensionProvider {
    fun viewWidth(): Int

    fun viewHeight(): Int
}
