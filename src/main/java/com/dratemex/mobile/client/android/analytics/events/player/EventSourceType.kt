package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Where a warning, stall or incomplete event comes from: the video itself or the ad's open
 * measurement.
 */
enum class EventSourceType {
    VIDEO_SRC,
    OM_AD_SRC
}
