// Stand-in for the loader of Google's Programmatic Access Library (ad request nonces), an ad
// library no registry here serves: each player's manager gives no nonce and reports nothing.
package com.yahoo.mobile.client.android.pal

import android.content.Context
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpManagerWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalLoaderWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper

@Suppress("UNUSED_PARAMETER")
class RealLoaderWrapper(context: Context) : PalLoaderWrapper {
    override fun createManagerWrapper(): PalManagerWrapper = NoOpManagerWrapper()
}
