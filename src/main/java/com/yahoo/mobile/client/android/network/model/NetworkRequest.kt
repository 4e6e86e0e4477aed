/*
 * Carries a request URL and its headers, which default to empty; only code in this module can
 * construct it.
 */
package com.yahoo.mobile.client.android.network.model

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
data class NetworkRequest internal constructor(
    val url: String,
    val headers: Map<String, String> = emptyMap()
)
