/*
 * Each call returns a new NoOpManagerWrapper, so no player made from it gets a real nonce.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.pal

import com.dratemex.mobile.client.android.InternalApi

/**
 * Gives each player a [NoOpManagerWrapper].
 */
@InternalApi
class NoOpLoaderWrapper : PalLoaderWrapper {
    override fun createManagerWrapper(): PalManagerWrapper = NoOpManagerWrapper()
}
