package com.dratemex.mobile.client.android.mediaitemprovider.pal

import com.dratemex.mobile.client.android.InternalApi

/**
 * Makes the [PalManagerWrapper] that each new player gets.
 */
@InternalApi
interface PalLoaderWrapper {
    fun createManagerWrapper(): PalManagerWrapper
}
