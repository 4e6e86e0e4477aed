/*
 * Abstracts how a cache-busting integer is produced for VAST macro replacement.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
interface CacheBusting {
    companion object {
        const val MAXINT = Integer.MAX_VALUE //2147483647
    }
    fun nextInt(): Int
}
