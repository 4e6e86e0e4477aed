package com.dratemex.mobile.client.android.mediaitemprovider.pal

import com.dratemex.mobile.client.android.InternalApi

/**
 * What a nonce request tells about the content, the player and its open measurement partner.
 */
@InternalApi
data class PalRequestBuilderParams(
    val descriptionUrl: String,
    val omidVersion: String,
    val omidPartnerName: String,
    val omidPartnerVersion: String,
    val playerType: String,
    val playerVersion: String,
    val ppid: String,
    val videoPlayerHeight: Int,
    val videoPlayerWidth: Int,
    val willAdAutoPlay: Boolean,
    val willAdPlayMuted: Boolean
)
