package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.InternalApi

/**
 * The state of a [VDMSPlayer] that it gives as properties.
 */
@InternalApi
interface VDMSPlayerStatus {
    val isPlaybackReady: Boolean

    val isPlayingAd: Boolean

    val currentIndicatedBitRateBps: Long
}
