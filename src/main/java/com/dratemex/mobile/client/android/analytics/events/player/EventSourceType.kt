package com.dratemex.mobile.client.android.analytics.events.player

/**
 * What an event came from: the video itself or the Open Measurement ad session.
 */
enum class EventSourceType {
    VIDEO_SRC,
    OM_AD_SRC
}
