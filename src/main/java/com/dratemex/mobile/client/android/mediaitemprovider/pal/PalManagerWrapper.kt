package com.dratemex.mobile.client.android.mediaitemprovider.pal

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString

/**
 * Makes the nonce string that an ad request carries and reports the ad's impression and click.
 */
@InternalApi
interface PalManagerWrapper {
    fun createNonceString(
        palRequestBuilderParams: PalRequestBuilderParams,
        onSuccess: (NonceString) -> Unit,
        onFailure: (Exception) -> Unit
    )

    fun sendAdImpression()

    fun sendAdClick()
}
