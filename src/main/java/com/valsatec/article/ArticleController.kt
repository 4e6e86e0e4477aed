package com.valsatec.article

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.valsatec.article.core.repository.ArticleNWContentProvider
import com.valsatec.article.core.repository.ArticleRepository
import com.valsatec.article.core.repository.RelatedStoriesContentProvider
import com.valsatec.article.core.tracking.ArticleNWTrackingUtils
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.ArticleWebViewPreloader
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.config.NetworkConfig
import com.valsatec.article.ui.fragment.ArticleFragment
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.interfaces.IArticlePrivacyAccountProvider
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.swipe.ArticleSwipePagerFragment
import com.valsatec.article.ui.swipe.interfaces.IArticlePageSwipeEventListener
import com.valsatec.article.ui.swipe.interfaces.IArticleSwipeConfigProvider
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.authwebview.AuthenticatedWebViewActivity
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlideshowImages
import com.valsatec.article.yconfig.ArticleYConfigManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Locale

/**
 * Controller to access initialize and fetch article data
 */
object ArticleController {
    /**
     * Set once by init and never cleared. Most entry points throw IllegalStateException while it
     * is false. getSlidesPage returns null instead, and updateArticleRequestConfig returns false.
     */
    @Volatile
    private var sdkInitialized: Boolean = false

    /**
     * Fetches a list of articles based on UUIDs and converts them into their respective [Article] objects
     *
     * @param uuids list of unique identifiers for a given list of article json representations
     */
    @JvmStatic
    @JvmOverloads
    suspend fun fetchArticlesByUUID(uuids: List<String>): List<Article?> {
        // The UUID and URL fetch variants throw rather than return an empty list, so callers can
        // tell an uninitialized SDK from an empty result.
        if (sdkInitialized) {
            return ArticleRepository.fetchArticlesByUUID(uuids)
        }
        throw IllegalStateException("Article SDK must be initialized!")
    }

    /**
     * Fetches a list of articles based on urls and converts them into their respective [Article] objects
     * @param urls list of urls where the content lives for a given article
     */
    @JvmStatic
    @JvmOverloads
    suspend fun fetchArticlesByUrl(urls: List<String>): List<Article?> {
        if (sdkInitialized) {
            return ArticleRepository.fetchArticlesByUrl(urls)
        }
        throw IllegalStateException("Article SDK must be initialized!")
    }

    /**
     * Forces the fetch of fresh articles by UUID
     *
     * @param uuids uuids of the articles
     * @return the parsed articles
     */
    @JvmStatic
    @JvmOverloads
    suspend fun forceFetchArticlesByUUID(uuids: List<String>): List<Article?> {
        if (sdkInitialized) {
            return ArticleRepository.forceFetchArticlesByUUID(uuids)
        }
        throw IllegalStateException("Article SDK must be initialized!")
    }

    /**
     * Forces the fetch of fresh articles by URL
     *
     * @param urls urls of the articles that live on the web
     * @return the parsed articles
     */
    @JvmStatic
    @JvmOverloads
    suspend fun forceFetchArticlesByUrl(urls: List<String>): List<Article?> {
        if (sdkInitialized) {
            return ArticleRepository.forceFetchArticlesByUrl(urls)
        }
        throw IllegalStateException("Article SDK must be initialized!")
    }

    /**
     * Get an [ArticleFragment] for a given article ID
     *
     * @param uuid article identifier to display
     * @param articleViewConfigProvider Interface provided for configuring views that display article portions
     * @param articleParamsBundle Bundle passed in that will store additional article parameters
     */
    @JvmStatic
    @JvmOverloads
    fun getArticleFragmentByUUID(
        uuid: String,
        articleViewConfigProvider: IArticleViewConfigProvider,
        articleParamsBundle: Bundle? = null
    ): ArticleFragment {
        // The fragment factories check initialization eagerly, so a missing init fails here and
        // not later when the fragment is shown.
        if (sdkInitialized) {
            return ArticleFragment.createFragmentByUUID(
                uuid = uuid,
                articleViewConfigProvider = articleViewConfigProvider,
                articleParamsBundle = articleParamsBundle
            )
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * Get an [ArticleFragment] for a given article url
     *
     * @param url article url to display
     * @param articleViewConfigProvider Interface provided for configuring views that display article portions
     * @param articleParamsBundle Bundle passed in that will store additional article parameters
     */
    @JvmStatic
    @JvmOverloads
    fun getArticleFragmentByUrl(
        url: String,
        articleViewConfigProvider: IArticleViewConfigProvider,
        articleParamsBundle: Bundle? = null
    ): ArticleFragment {
        if (sdkInitialized) {
            return ArticleFragment.createFragmentByUrl(
                url = url,
                articleViewConfigProvider = articleViewConfigProvider,
                articleParamsBundle = articleParamsBundle
            )
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * @param articleSwipeConfigProvider Interface provided for configure view pager scrolling behavior
     * @param articleViewConfigProvider Interface provided for configuring views that display article portions
     * @param articleParamsBundle Bundle passed in that will store additional article parameters
     */
    @JvmStatic
    @JvmOverloads
    fun getArticleSwipePagerFragment(
        articleSwipeConfigProvider: IArticleSwipeConfigProvider,
        articleViewConfigProvider: IArticleViewConfigProvider,
        articleParamsBundle: Bundle? = null
    ): ArticleSwipePagerFragment {
        if (sdkInitialized) {
            return ArticleSwipePagerFragment.create(
                articleSwipeConfigProvider = articleSwipeConfigProvider,
                articleViewConfigProvider = articleViewConfigProvider,
                articleParamsBundle = articleParamsBundle
            )
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * Factory method for returning an [ArticleView] instance.
     *
     * @param context the `Context` object for this View.
     * @param content Content for an article
     * @param articleViewConfig Configuration for a specified ArticleView
     * @param fragment Optional fragment hosting the view
     */
    @JvmStatic
    fun getArticleView(
        context: Context,
        content: ArticleContent?,
        articleViewConfig: ArticleViewConfig,
        fragment: Fragment? = null
    ): ArticleView {
        // fragment has a default but there is no @JvmOverloads, so Java callers must pass it, even
        // as null.
        if (sdkInitialized) {
            return ArticleUIController.getArticleView(context, content, articleViewConfig, fragment)
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * Fetch the paginated slides of slideshows.
     *
     * @param start Starting slide index.
     * @param count The number of slides to fetch.
     */
    @JvmStatic
    @JvmOverloads
    suspend fun getSlidesPage(uuid: String, start: Int, count: Int): SlideshowImages? {
        // This is the only fetch that returns null instead of throwing when uninitialized. A null
        // result can therefore mean either "not initialized" or "no slides from the repository".
        if (sdkInitialized) {
            return ArticleRepository.getSlidesPage(uuid, start, count)
        }
        return null

    }

    /**
     * Sets up the Article SDK with the default content provider
     *
     * @param appContext the application context for the app, required to initialize the SDK
     * @param networkConfig the network configuration to use with the Article SDK
     */
    @JvmStatic
    @Synchronized
    fun init(appContext: Context, networkConfig: NetworkConfig) {
        // Kotlin resolves init(context, config) to this overload, since it needs no defaults. Java
        // sees only this and the full eight-argument form. It passes no cookie provider and no
        // action listener.
        init(appContext, networkConfig, null, ArticleNWContentProvider(), null)
    }

    /**
     * Sets up the Article SDK
     *
     * @param appContext the application context for the app, required to initialize the SDK
     * @param networkConfig the network configuration to use with the Article SDK
     * @param cookieProvider an implementation of [ICookieProvider] that provides cookies
     * @param articleContentProvider an implementation of [IArticleContentProvider] that provides content for an article
     * @param articleActionListener an implementation of [IArticleActionListener] used to pass to the activity where an article will be hosted
     * @param articlePrivacyAccountProvider an implementation of [IArticlePrivacyAccountProvider]
     * @param articleEventListener an implementation of [IArticleEventListener] to override article view events
     * @param articleAdsConfigListener an implementation of [IArticleViewAdsConfigListener] to override configuration for ads rendered in the WebView
     */
    @JvmStatic
    @Synchronized
    fun init(
        appContext: Context,
        networkConfig: NetworkConfig,
        cookieProvider: ICookieProvider? = null,
        articleContentProvider: IArticleContentProvider? = ArticleNWContentProvider(),
        articleActionListener: IArticleActionListener? = null,
        articlePrivacyAccountProvider: IArticlePrivacyAccountProvider? = null,
        articleEventListener: IArticleEventListener? = null,
        articleAdsConfigListener: IArticleViewAdsConfigListener? = null
    ) {
        // Repeat calls do nothing. Arguments passed to a later init are ignored, so new network
        // settings must go through updateNetworkConfig or updateArticleRequestConfig.
        if (!sdkInitialized) {
            // elapsedRealtime is monotonic, so the measured duration is not skewed by wall-clock
            // changes during init.
            val startTime = android.os.SystemClock.elapsedRealtime()
            ArticleYConfigManager.init(appContext)
            ArticleUIController.init(appContext,
                    cookieProvider,
                    articleContentProvider,
                    articleActionListener,
                    RelatedStoriesContentProvider(),
                    articlePrivacyAccountProvider,
                    articleEventListener,
                    articleAdsConfigListener)
            // The repository gets the same cookie provider and event listener instances as the UI
            // controller, so both layers share one cookie source.
            ArticleRepository.init(appContext,
                    networkConfig,
                    cookieProvider,
                    articleEventListener)

            // Tags crash reports with the article SDK version string so crashes can be grouped by
            // it.
            YCrashManager.addTags(mapOf("article_sdk" to "20.1.0"))
            // Enable extra logs in article N/W util when build type is debug or dogfood
            ArticleNWTrackingUtils.debug = "release".lowercase(Locale.ROOT) == "debug" || "release".lowercase(Locale.ROOT) == "dogfood"

            val endTime = android.os.SystemClock.elapsedRealtime()
            // The duration is in milliseconds. For example, start 1000 and end 1045 report 45
            // under "ArticleSDKInit".
            val timeToInit = endTime - startTime
            PerformanceUtil.setExtraCustomParams("ArticleSDKInit", timeToInit)
            sdkInitialized = true
        }
    }

    /**
     * @return true, if sdk is already initialized, else false
     */
    @JvmStatic
    @JvmOverloads
    fun isInitialized(): Boolean {
        // The read is unsynchronized, while writes happen inside the @Synchronized init.
        return sdkInitialized
    }

    /**
     * Sets the [IArticleActionListener] used by the article UI
     *
     * @param articleActionListener the listener to handle article actions
     */
    fun setArticleActionListener(articleActionListener: IArticleActionListener) {
        // The setters do not check sdkInitialized and are not @JvmStatic, so Java callers reach
        // them through ArticleController.INSTANCE.
        ArticleUIController.setArticleActionListener(articleActionListener)
    }

    /**
     * Sets the [IArticleContentProvider] used by the article UI
     *
     * @param articleContentProvider an implementation of [IArticleContentProvider] that provides content for an article
     */
    fun setArticleContentProvider(articleContentProvider: IArticleContentProvider) {
        ArticleUIController.setArticleContentProvider(articleContentProvider)
    }

    /**
     * Sets the ArticlePageSwipeEventListener, to listen to article page swipe events
     *
     * @param articlePageSwipeEventListener the ArticlePageSwipeEventListener to handle swipe events
     */
    fun setArticlePageSwipeEventListener(articlePageSwipeEventListener: IArticlePageSwipeEventListener) {
        ArticleUIController.setArticlePageSwipeEventListener(articlePageSwipeEventListener)
    }

    /**
     * Prefetches articles by UUID through the repository
     *
     * @param uuids to uses to determine which articles are fetched
     */
    @JvmStatic
    @JvmOverloads
    fun prefetchArticlesByUUID(uuids: List<String>) {
        // Prefetch is not suspending and returns nothing, yet it still throws synchronously when
        // the SDK is uninitialized.
        if (sdkInitialized) {
            ArticleRepository.prefetchArticlesByUUID(uuids)
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * Prefetches articles by url through the repository
     *
     * @param urls to uses to determine which articles are fetched
     */
    @JvmStatic
    @JvmOverloads
    fun prefetchArticlesByUrl(urls: List<String>) {
        if (sdkInitialized) {
            ArticleRepository.prefetchArticlesByUrl(urls)
        } else {
            throw IllegalStateException("Article SDK must be initialized!")
        }
    }

    /**
     * Call to preload the WebView for loading web pages
     *
     * @param app Android application that contains any activities that will use this library
     */
    @JvmStatic
    @JvmOverloads
    fun preWarmWebView(app: Application) {
        // Preloading needs only the Application and is not gated on sdkInitialized, so it can run
        // before init.
        ArticleWebViewPreloader.preloadWebView(app)
    }

    /**
     * Call to purge all cached data related to articles
     */
    @JvmStatic
    fun purgeCache() {
        // Purging is forwarded without an initialization check.
        ArticleRepository.purgeCache()
    }

    /**
     * Sets new article network config
     *
     * @param articleNetworkConfig Contains the new articleRequestConfig
     */
    @JvmStatic
    @JvmOverloads
    fun updateArticleRequestConfig(articleNetworkConfig: NCPRequestConfig): Boolean {
        // The return value reports whether the config was applied. false means the call changed
        // nothing.
        if (sdkInitialized) {
            ArticleRepository.updateArticleRequestConfig(articleNetworkConfig)
        }
        return sdkInitialized
    }

    /**
     * Sets new article network config
     *
     * @param networkConfig NetworkConfig provides config for article + profig
     */
    @JvmStatic
    @JvmOverloads
    fun updateNetworkConfig(networkConfig: NetworkConfig): Boolean {
        // Only articleRequestConfig is taken from networkConfig. No other part of it is applied
        // here.
        val articleNetworkConfig = networkConfig.articleRequestConfig
        // The Boolean from updateArticleRequestConfig is dropped. sdkInitialized is re-read
        // instead, and it has the same meaning.
        updateArticleRequestConfig(articleNetworkConfig)
        return sdkInitialized
    }

    /**
     * Launch a url in the authenticated WebView.
     *
     * @param context Context to use for creating intent.
     * @param articleContent The ArticleContent.
     * @param url The url we want to open in the Webview.
     * @param pageTitle The title we want the Webview to display
     * @param trackingParams Tracking params for the opened URL.
     *
     */
    @JvmStatic
    @JvmOverloads
    fun launchUrlInAuthenticatedWebView(
            context: Context,
            articleContent: ArticleContent,
            url: String,
            pageTitle: String = "",
            trackingParams: Map<String, String>? = null
    ) {
        // Launching is not gated on sdkInitialized. An empty pageTitle and null trackingParams are
        // forwarded as given.
        AuthenticatedWebViewActivity.launchIntent(context, articleContent, url, pageTitle, trackingParams)
    }
}
