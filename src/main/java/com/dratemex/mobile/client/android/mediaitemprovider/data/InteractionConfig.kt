package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * How the user may interact with an ad: the click-through URL and the seconds after which it may
 * be skipped (0 or less: never).
 */
@InternalApi
data class InteractionConfig(
    val clickUrl: String?,
    val allowSkipOffset: Float
)
