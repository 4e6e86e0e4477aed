package com.dratemex.mobile.client.android.player.ui

/**
 * Determines if double tap should be enabled and the tap area.
 */
sealed class ShouldHandleDoubleTapToSeek {
    /**
     * No carries nothing; Yes carries the area where double taps seek.
     */
    object No: ShouldHandleDoubleTapToSeek()
    class Yes(val viewTapArea: ViewTapArea) : ShouldHandleDoubleTapToSeek()
}
