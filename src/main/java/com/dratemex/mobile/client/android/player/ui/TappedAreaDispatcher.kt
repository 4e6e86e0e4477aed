package com.dratemex.mobile.client.android.player.ui

/**
 * Receives what a tap on the player turned out to be: a double tap on one side to seek, or not.
 */
interface TappedAreaDispatcher {
    fun dispatch(state: ShouldHandleDoubleTapToSeek)
}
