/*
 * Wires the podcast SDK into the app and keeps its user in step with the app account. init builds
 * the network, image, UI and resource configs and creates a fresh instance of each app-side
 * delegate. It hands them all to PCTSdkInitializer in a single call. It then calls
 * initUserProfile, which subscribes to AccountHelper.accountEvent so that each account event
 * pushes either the current guid or the not-logged-in profile to PCTSdk. getDiscoveryFragment
 * supplies the fragment that PodcastDiscoverFragment puts on screen.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.valsatec.android.podcast.all.PCTSdkInitializer
import com.valsatec.android.podcast.core.PCTAccountDelegate
import com.valsatec.android.podcast.core.PCTClickDelegate
import com.valsatec.android.podcast.core.PCTCookiesProvider
import com.valsatec.android.podcast.core.PCTDiscoverPageConfig
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.PCTNetworkConfig
import com.valsatec.android.podcast.core.PCTResourcesConfig
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.PCTToastMessageDelegate
import com.valsatec.android.podcast.core.PCTTrackingDelegate
import com.valsatec.android.podcast.core.PCTUiConfig
import com.valsatec.android.podcast.core.PCTViewFactory
import com.valsatec.android.podcast.core.model.PCTRegion
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils

/**
 * A delegate for PCT classes to access the implementation in the app
 */
@StabilityInferred(parameters = 1)
object PodcastHelper : PodcastHelperInterface {

    /**
     * Each private getter below returns a new instance on every call, and init calls each one
     * once.
     */
    private fun getAccountDelegate(): PCTAccountDelegate {
        return PodcastAccountDelegate()
    }

    private fun getCookiesProvider(): PCTCookiesProvider {
        return PodcastCookiesProvider()
    }

    private fun getPCTClickDelegate(context: Context): PCTClickDelegate {
        return PodcastClickDelegate(context)
    }

    private fun getPCTImageLoader(): PCTImageLoader {
        return PodcastImageLoader()
    }

    private fun getPCTTrackerDelegate(): PCTTrackingDelegate {
        return PodcastTrackerDelegate()
    }

    private fun getToastMessageDelegate(): PCTToastMessageDelegate {
        return PodcastToastMessageDelegate()
    }

    private fun getViewFactory(): PCTViewFactory {
        return PodcastViewFactory()
    }

    /**
     * withHeader = false leaves out the page header. This can return null, and callers must
     * handle that.
     */
    override fun getDiscoveryFragment(): Fragment? {
        return PCTSdk.PCTFragmentProvider.getDiscoveryPageFragment(withHeader = false)
    }

    override fun init(context: Context) {

        // The application Context is used for SDK setup so that setup does not hold on to an
        // Activity that was passed in.
        val applicationContext = context.applicationContext

        val initializer = PCTSdkInitializer()

        // The user agent comes from EnvironmentUtils. The gateway base comes from the
        // twstock.podcast system property when it is set and from the built-in default otherwise,
        // followed by the app id.
        val pctNetworkConfig = PCTNetworkConfig(
            EnvironmentUtils.userAgent,
            System.getProperty("twstock.podcast") ?: "https://podcast-gateway.example",
            "YOUR_PODCAST_APP_ID"
        )

        val pctImageLoader = getPCTImageLoader()

        // The discover page shows channels as a grid and places the recently played module above
        // the first editorial module.
        val podcastUIConfig = PCTUiConfig(
            PCTDiscoverPageConfig(
                channelLayoutType = PCTDiscoverPageConfig.ChannelLayoutType.Grid,
                recentPlayedModulePosition = PCTDiscoverPageConfig.RecentPlayedModulePosition.AboveFirstEditorialModule
            )
        )

        // All collaborators are passed in this one call. The click delegate receives the Context
        // exactly as init got it, not the application Context.
        initializer.init(
            application = applicationContext,
            pctNetworkConfig = pctNetworkConfig,
            pctImageLoader = pctImageLoader,
            pctClickDelegate = getPCTClickDelegate(context),
            pctResourcesConfig = PCTResourcesConfig(
                mainColor = color(R.color.stock_palette_starfish),
                notificationSmallIconResId = R.drawable.app_push_notification_icon
            ),
            toastMessageDelegate = getToastMessageDelegate(),
            pctViewFactory = getViewFactory(),
            pctTrackingDelegate = getPCTTrackerDelegate(),
            pctAccountDelegate = getAccountDelegate(),
            pctCookiesProvider = getCookiesProvider(),
            region = PCTRegion.TW,
            pctUiConfig = podcastUIConfig
        )

        // Called after initializer.init, so profile updates start only once the SDK has been
        // configured.
        initUserProfile()
    }

    override fun initUserProfile() {
        // observeForever has no lifecycle owner, so the observer stays registered until it is
        // removed. The event payload is ignored, and the profile is re-read from
        // AccountHelper.account each time.
        AccountHelper.accountEvent.observeForever {
            setUserProfile()
        }
    }

    private fun setUserProfile() {
        // A null account and a null guid give the same result: with account null, guid is null,
        // let is skipped, and the elvis picks NONE_LOGIN_USER.
        val guid = AccountHelper.account?.guid

        val pctUserProfile = guid?.let {
            PCTUserProfile(it)
        } ?: PCTUserProfile.NONE_LOGIN_USER

        PCTSdk.setUser(pctUserProfile)
    }
}
