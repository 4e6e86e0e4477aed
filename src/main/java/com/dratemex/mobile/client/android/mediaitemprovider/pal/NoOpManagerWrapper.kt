/*
 * Fulfils PalManagerWrapper without the ad library: nonce requests succeed at once with
 * NonceString.Not_Available, and impression and click reports do nothing.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.pal

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString

/**
 * Used without the ad library: gives no nonce and reports nothing.
 */
@InternalApi
class NoOpManagerWrapper : PalManagerWrapper {
    override fun createNonceString(
        palRequestBuilderParams: PalRequestBuilderParams,
        onSuccess: (NonceString) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // Runs on the caller's thread before createNonceString returns; onFailure is never called.
        onSuccess(NonceString.Not_Available)
    }

    override fun sendAdImpression() {}

    override fun sendAdClick() {}
}
