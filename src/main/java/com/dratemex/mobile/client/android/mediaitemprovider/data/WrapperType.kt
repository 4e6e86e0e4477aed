package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * Whether the player's PAL manager does the work or is the no-op one.
 */
@InternalApi
enum class WrapperType {
    REAL_OP,
    NO_OP
}
