package com.dratemex.mobile.client.android.player

/**
 * Tells a player whether Open Measurement is on for its ads.
 */
interface IsOMEnabledProvider {
    val isOMEnabled: Boolean
}
