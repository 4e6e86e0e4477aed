package com.dratemex.mobile.client.android.player.ui

/**
 * Gives the width of the view whose taps are measured.
 */
interface DimensionProvider {
    fun viewWidth(): Int
}
