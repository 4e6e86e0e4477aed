/*
 * Builds a new IMA SAPI break delegate on every call, first notifying the config's
 * imaSapiBreakFactory, when init set one, that the IMA break was resolved.
 */
@file:JvmName("BucketResolverKt")

package com.dratemex.mobile.client.android.sapiMediaItemProvider.config

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adsdelegate.IMASapiBreakDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

@Throws(Exception::class)
internal fun createImaSapiBreakDelegate(config: SapiMediaItemProviderConfig): IMASapiBreakDelegate<SapiMediaItem> {
    config.imaSapiBreakFactory?.onIMASapiBreakResolved()
    return IMASapiBreakDelegate()
}
