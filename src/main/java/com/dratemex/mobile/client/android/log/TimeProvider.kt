package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi

/**
 * The clock of the rate-limiting logger; the system clock unless overridden.
 */
@InternalApi
interface TimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
