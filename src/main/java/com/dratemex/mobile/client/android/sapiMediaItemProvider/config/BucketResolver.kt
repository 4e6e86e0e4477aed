/*
 * Exposes a static, Java-callable entry point that turns a provider config into its ads delegate
 * by always calling createImaSapiBreakDelegate, which may first notify the config's break factory.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Bucket resolver
 */
@InternalApi
object BucketResolver {

    @JvmStatic
    @Throws(Exception::class)
    fun provideAdsDelegate(config: SapiMediaItemProviderConfig): AdsDelegate<SapiMediaItem> {
        return createImaSapiBreakDelegate(config)
    }
}
