package com.dratemex.mobile.client.android.commondatautils

import com.dratemex.mobile.client.android.InternalApi

/**
 * Where an ad plays in its content.
 */
@InternalApi
enum class AdPosition(val value: String) {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll")
}
