package com.dratemex.mobile.client.android.analytics.events.playerui

/**
 * How the user scrubbed: by dragging the seek bar or by double-tapping to seek.
 */
enum class ScrubEventType {
    SEEK_BAR,
    DOUBLE_TAP
}
