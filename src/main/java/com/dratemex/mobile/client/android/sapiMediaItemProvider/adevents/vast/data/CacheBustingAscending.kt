/*
 * Counter strategy whose shared state starts at -1, so successive calls return 0, 1, 2.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
object CacheBustingAscending : CacheBusting {
    var lastUsed = -1
    override fun nextInt(): Int = ++lastUsed
}
