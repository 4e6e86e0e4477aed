/*
 * Holds everything the SDK is initialized with, as assembled by PCTSdkInitializer. Every parameter
 * is required with no defaults, so uiConfig must be passed explicitly. Because this is a plain
 * class rather than a data class, equality is by identity and there is no copy.
 */
package com.valsatec.android.podcast.core

import android.content.Context
import com.valsatec.android.podcast.core.model.PCTRegion
import com.valsatec.android.podcast.core.sub_module.PCTSubModule

class PCTConfig(
    val context: Context,
    val subModules: Set<PCTSubModule>,
    val networkConfig: PCTNetworkConfig,
    val imageLoader: PCTImageLoader,
    val clickDelegate: PCTClickDelegate,
    val resourcesConfig: PCTResourcesConfig,
    val toastMessageDelegate: PCTToastMessageDelegate,
    val viewFactory: PCTViewFactory,
    val trackDelegate: PCTTrackingDelegate,
    val accountDelegate: PCTAccountDelegate,
    val cookiesProvider: PCTCookiesProvider,
    val region: PCTRegion,
    val uiConfig: PCTUiConfig
)
