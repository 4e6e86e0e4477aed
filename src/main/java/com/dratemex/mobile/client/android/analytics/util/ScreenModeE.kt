package com.dratemex.mobile.client.android.analytics.util

import com.dratemex.mobile.client.android.InternalApi

/**
 * How the player is shown; the attribute name is the experience mode that telemetry reports.
 */
@InternalApi
enum class ScreenModeE(val attributeName: String) {
    WINDOWED("windowed"),
    FULLSCREEN("fullscreen"),
    LIGHTBOX("lightbox"),
    PIP("pip")
}
