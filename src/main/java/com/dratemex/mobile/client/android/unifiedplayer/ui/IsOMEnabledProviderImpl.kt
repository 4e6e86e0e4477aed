/*
 * Supplies isOMEnabled by reading it from the given feature manager on every access, so this class
 * caches no value.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.IsOMEnabledProvider
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager

@InternalApi
class IsOMEnabledProviderImpl(private val featureManager: FeatureManager) : IsOMEnabledProvider {
    override val isOMEnabled: Boolean
        get() = featureManager.isOMEnabled
}
