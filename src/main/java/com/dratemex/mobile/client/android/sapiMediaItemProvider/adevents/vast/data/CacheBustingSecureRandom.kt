package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import com.dratemex.mobile.client.android.InternalApi

import java.security.SecureRandom

/**
 * Cache busting strategy that draws values from a [SecureRandom] in the range [0, MAXINT).
 */
@InternalApi
object CacheBustingSecureRandom : CacheBusting {
    private val random = SecureRandom()
    /**
     * The bound is exclusive, so values run from 0 to 2147483646 and are never negative.
     */
    override fun nextInt(): Int = random.nextInt( CacheBusting.MAXINT )
}
