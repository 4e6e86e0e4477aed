package com.valsatec.android.podcast.all

import android.content.Context
import com.valsatec.android.podcast.core.PCTAccountDelegate
import com.valsatec.android.podcast.core.PCTClickDelegate
import com.valsatec.android.podcast.core.PCTConfig
import com.valsatec.android.podcast.core.PCTCookiesProvider
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.PCTNetworkConfig
import com.valsatec.android.podcast.core.PCTResourcesConfig
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.PCTToastMessageDelegate
import com.valsatec.android.podcast.core.PCTTrackingDelegate
import com.valsatec.android.podcast.core.PCTUiConfig
import com.valsatec.android.podcast.core.PCTViewFactory
import com.valsatec.android.podcast.core.model.PCTRegion
import com.valsatec.android.podcast.core.sub_module.PCTSubModule
import com.valsatec.android.podcast.floating_player.PCTFloatingPlayerModule
import com.valsatec.android.podcast.follow.PCTFollowModule
import com.valsatec.android.podcast.service.PCTServiceModule
import com.valsatec.android.podcast.ui.PCTUiModule

/**
 * Entry point that wires the bundled sub-modules into PCTSdk, so callers pass only delegates and
 * configs.
 */
class PCTSdkInitializer {

    /**
     * Initialize PCTSdk with the given configuration and the bundled sub-modules
     */
    fun init(
        context: Context,
        networkConfig: PCTNetworkConfig,
        imageLoader: PCTImageLoader,
        clickDelegate: PCTClickDelegate,
        resourcesConfig: PCTResourcesConfig,
        toastMessageDelegate: PCTToastMessageDelegate,
        viewFactory: PCTViewFactory,
        trackDelegate: PCTTrackingDelegate,
        accountDelegate: PCTAccountDelegate,
        cookiesProvider: PCTCookiesProvider,
        region: PCTRegion,
        uiConfig: PCTUiConfig = PCTUiConfig()
    ) {
        // The module list is fixed here and callers cannot add or drop one. Every call builds new
        // instances, and only the floating player module receives the context.
        val subModules = setOf<PCTSubModule>(
            PCTFloatingPlayerModule(context),
            PCTServiceModule(),
            PCTUiModule(),
            PCTFollowModule()
        )

        // Every argument goes into PCTConfig unchanged. When uiConfig is omitted, a default
        // PCTUiConfig() is used.
        PCTSdk.init(
            PCTConfig(
                context, subModules, networkConfig,
                imageLoader, clickDelegate, resourcesConfig,
                toastMessageDelegate, viewFactory, trackDelegate, accountDelegate, cookiesProvider, region,
                uiConfig
            )
        )
    }
}
