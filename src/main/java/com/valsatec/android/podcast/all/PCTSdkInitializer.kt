/*
 * Builds the SDK configuration from the caller's collaborators and a fixed set of four bundled
 * sub-modules, then hands it to PCTSdk.init in a single call. The caller must supply the network,
 * image, click, resources, toast, view, tracking, account, cookie and region objects. Only the UI
 * config has a default. The floating player module is the only sub-module that is given the
 * application context.
 */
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

class PCTSdkInitializer {

    /**
     * Initialize PCTSdk with the given configuration and the bundled sub-modules
     */
    fun init(
        application: Context,
        pctNetworkConfig: PCTNetworkConfig,
        pctImageLoader: PCTImageLoader,
        pctClickDelegate: PCTClickDelegate,
        pctResourcesConfig: PCTResourcesConfig,
        toastMessageDelegate: PCTToastMessageDelegate,
        pctViewFactory: PCTViewFactory,
        pctTrackingDelegate: PCTTrackingDelegate,
        pctAccountDelegate: PCTAccountDelegate,
        pctCookiesProvider: PCTCookiesProvider,
        region: PCTRegion,
        pctUiConfig: PCTUiConfig = PCTUiConfig()
    ) {
        // The module set is fixed here, and callers cannot add or remove modules through init.
        // Changing which modules are bundled means editing this set.
        val subModules = setOf<PCTSubModule>(
            PCTFloatingPlayerModule(application),
            PCTServiceModule(),
            PCTUiModule(),
            PCTFollowModule()
        )

        // Arguments are passed by position and must follow PCTConfig's constructor order. For
        // example, pctTrackingDelegate becomes trackDelegate and pctUiConfig becomes uiConfig.
        PCTSdk.init(
            PCTConfig(
                application, subModules, pctNetworkConfig,
                pctImageLoader, pctClickDelegate, pctResourcesConfig,
                toastMessageDelegate, pctViewFactory, pctTrackingDelegate, pctAccountDelegate, pctCookiesProvider, region,
                pctUiConfig
            )
        )
    }
}
