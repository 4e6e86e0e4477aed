/*
 * Wraps a nonce value; the companion holds a shared Not_Available instance and a mutable
 * palManagerWrapperType that starts as REAL_OP.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * This data is a nonce string
 */
@InternalApi
data class NonceString(
    val nonceString: String
) {
    @InternalApi
    companion object {
        val Not_Available = NonceString("")
        var palManagerWrapperType = WrapperType.REAL_OP
    }
}
