/*
 * Holds the position, asset URI and cache-busting value that CommonVastDataI turns into a macro
 * map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class CommonVastData(
        override val positionMs: Long?,
        override val assetURI: String?,
        override val cacheBustingValue: Int = cacheBustingStrategy.nextInt()
): CommonVastDataI {
    @InternalApi
    companion object {
        /**
         * Mutable and process-wide; the default argument reads it on each construction.
         */
        var cacheBustingStrategy: CacheBusting = CacheBustingSecureRandom
    }
}
