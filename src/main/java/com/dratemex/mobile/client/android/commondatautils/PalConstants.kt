package com.dratemex.mobile.client.android.commondatautils

import com.dratemex.mobile.client.android.InternalApi

/**
 * Fixed values of the nonce request: the content's description URL and the player type.
 */
@InternalApi
enum class PalConstants(val value: String) {
    DescURL(""),
    PlType("android")
}
