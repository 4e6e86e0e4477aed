/*
 * Sets up the article SDK for the app and builds the article screens it shows. init stores the ad
 * unit names and initializes the extra modules. It then gives the SDK its request setup with an
 * OkHttp client that can reroute hosts, a cookie and account provider, an action listener and a
 * per-article ad listener. Last, it registers the swipe listener and forces night mode. The create
 * functions then return SDK fragments, each holding a Parcelable provider that rebuilds its
 * feature, ad, video and related-story configs from this object's constants and stored ad units
 * whenever the SDK asks, so init must run first.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.appcompat.app.AppCompatDelegate
import com.yahoo.mobile.client.android.twstock.WebViewActivity

import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.valsatec.article.ArticleController
import com.valsatec.article.ui.config.AdsConfig
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleSwipeConfig
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.EngagementBarConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.config.NetworkConfig
import com.valsatec.article.ui.config.RelatedStoriesAdConfig
import com.valsatec.article.ui.config.RelatedStoriesConfig
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.config.VideoConfig
import com.valsatec.article.ui.enums.VideoExperienceType
import com.valsatec.article.ui.fragment.ArticleFragment
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.ArticleSwipePagerFragment
import com.valsatec.article.ui.swipe.interfaces.IArticleSwipeConfigProvider
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.article.engagementbar.EngagementBarHelper
import com.yahoo.mobile.client.android.twstock.article.related.StockRelatedStoriesViewDelegate
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.RetrofitServiceFactory
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

import java.net.HttpCookie

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

object ArticleSDKHelper {

    /**
     * Appends the suffix only when it is missing, so "a" with "/" gives "a/" and "a/" stays "a/";
     * this makes the base URL end in a slash.
     */
    private fun ensureEndsWith(str: String, suffix: String) =
        if (!str.endsWith(suffix)) "$str$suffix" else str

    private const val CAAS_APP_ID = "YOUR_CAAS_APP_ID"
    /**
     * Sent as the caasFeatures extra request parameter of the main article request built in
     * getNCPRequestConfig.
     */
    private const val CAAS_FEATURES = "darkmode,enableArticle2,ncp,enableNativeVideo"
    private const val NCP_NAMESPACE = "abu"
    private const val NCP_RELATED_STORIES_API_NAMESPACE = "media"
    private const val NCP_SITE = "finance"
    private const val NCP_LANG = "zh-Hant-TW"
    private const val NCP_REGION = "TW"

    /**
     * Read once, when this object is first initialized, so later bucket changes are not seen. It
     * gates both the sponsored moments flag given to the SDK and whether init keeps the sponsored
     * moments ad unit.
     */
    private val SPONSORED_MOMENTS_ADS_ENABLED = StockConfigManager.isInGamRosBucket

    private const val RELATED_STORIES_ADS_ENABLED = true
    const val RELATED_STORIES_AD_COUNT_PER_PAGE = 5

    private const val PENCIL_ADS_ENABLED = true
    /**
     * Also sets the read-more stories count: 1 * 10 gives 10 stories per request.
     */
    const val PENCIL_AD_COUNT_PER_PAGE = 1

    private const val READ_MORE_STORIES_ADS_ENABLED = true

    /**
     * Computed once at object initialization and shared by the main, related and read-more request
     * configs.
     */
    private val NCP_BASE_URL: String =
        ensureEndsWith("https://content-gateway.example", "/")

    /**
     * The app's client. When the setting twstock.backend names a base URL (the back-end stand-in on
     * this machine, as the app's own services take it), each request of the content gateway goes to
     * that host; the setting is read per request, since the SDK keeps the client of its first init.
     */
    private val httpClient = ApiClient.httpClient.newBuilder().addInterceptor { chain ->
        val backend = System.getProperty(RetrofitServiceFactory.BACKEND_PROPERTY)?.toHttpUrlOrNull()
        // Only scheme, host and port are replaced while path and query stay. With a setting of
        // scheme http, host h and port 8080, a gateway request keeps its path and query but goes
        // to h on port 8080 over http. A setting that does not parse as an HTTP URL gives null and
        // leaves the request unchanged.
        val url = chain.request().url
        chain.proceed(
            if (backend == null) chain.request()
            else chain.request().newBuilder().url(url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()).build()
        )
    }.build()

    /**
     * Shared by every article view's engagement bar config and the action listener below. Object
     * properties initialize in source order, so this must stay declared above
     * articleActionListener, which receives it at construction.
     */
    private val engagementBarHelper = EngagementBarHelper()

    /**
     * Set only by init; building an article view config before init reads these and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var smAdUnit: String
    private lateinit var pencilAdUnit: String
    private lateinit var relatedStoriesAdUnit: String

    @JvmStatic
    fun init(
        application: Application,
        smAdUnit: String,
        pencilAdUnit: String,
        relatedStoriesAdUnit: String,
    ) {
        // When sponsored moments ads are off, the passed unit is dropped and an empty name is kept
        // instead.
        this.smAdUnit = if (SPONSORED_MOMENTS_ADS_ENABLED) smAdUnit else ""
        this.pencilAdUnit = pencilAdUnit
        this.relatedStoriesAdUnit = relatedStoriesAdUnit

        // Initialized before the SDK because every article view config later reads its extra
        // modules config.
        ExtraModuleController.init(application)
        // The network config here carries the intercepted client, so main article requests also
        // follow the backend setting.
        ArticleController.init(
            appContext = application,
            networkConfig = NetworkConfig.Builder()
                .articleRequestConfig(getNCPRequestConfig())
                .okHttpClient(httpClient)
                .build(),
            cookieProvider = object : ICookieProvider {
                // Cookies are fetched in a coroutine each time the SDK asks, so they match the
                // account signed in at that moment.
                override suspend fun getCookies(): List<HttpCookie> = AccountHelper.getCookiesForArticle()
                // A null GUID is handed to the SDK as an empty string rather than null.
                override fun getCurrentAccountGUID(): String = AccountHelper.guid.orEmpty()
            },
            articleActionListener = articleActionListener,
            articleAdsConfigListener = object : IArticleViewAdsConfigListener {
                // Called by the SDK per article; it changes and returns the same object it
                // received. isAdsEnabled runs on every call, so an ads-free subscription takes
                // effect on the next article without another init.
                override fun articleViewAdConfigs(
                    adsConfigPerArticle: AdsConfigPerArticle,
                    articleContent: ArticleContent?
                ): AdsConfigPerArticle =
                    adsConfigPerArticle.apply {
                        adsEnabled = isAdsEnabled()
                        pencilAdEnabled = PENCIL_ADS_ENABLED
                        sponsoredMomentsAdEnabled = SPONSORED_MOMENTS_ADS_ENABLED
                        relatedStoriesAdEnabled = RELATED_STORIES_ADS_ENABLED
                        readMoreStoriesAdEnabled = READ_MORE_STORIES_ADS_ENABLED
                    }

                // Returns no slots, whatever numSlots is.
                override fun slotsConfig(numSlots: Int): List<SlotInfo> = listOf()
            }
        )
        ArticleController.setArticlePageSwipeEventListener(articleSwipeEventListener)
        // Forces the dark theme for the whole app regardless of the system setting, in line with
        // the darkmode feature sent in CAAS_FEATURES.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    private fun getEngagementBarConfig(): EngagementBarConfig = engagementBarHelper.getConfig()

    /**
     * Ads are on exactly when the ads-free option is off; checked each time a config is built, not
     * cached.
     */
    private fun isAdsEnabled(): Boolean = !SubscriptionManager.isAdsFreeEnabled()

    // Lets the app's own settings take precedence over the remote (Rubix) configuration
    private fun NCPRequestConfig.Builder.disableRubix(): NCPRequestConfig.Builder = apply {
        overrideConfig(true)
    }

    /**
     * Applies the same override flag as the request-config variant, here to each article's feature
     * config.
     */
    private fun FeatureConfig.Builder.disableRubix(): FeatureConfig.Builder = apply {
        overrideConfig(true)
    }

    /**
     * Built once inside init. The related and read-more request configs repeat its base URL,
     * language, region and site but use the media namespace and their own query id.
     */
    private fun getNCPRequestConfig(): NCPRequestConfig =
        NCPRequestConfig.Builder()
            .baseUrl(NCP_BASE_URL)
            .nameSpace(NCP_NAMESPACE)
            .region(NCP_REGION)
            .lang(NCP_LANG)
            .site(NCP_SITE)
            .queryId("deeplink-app")
            .queryVersion("v1")
            .caasAppId(CAAS_APP_ID)
            .additionalRequestParams(hashMapOf("caasFeatures" to CAAS_FEATURES))
            .disableRubix()
            .build()

    /**
     * Mute follows the caller's flag, while docking is off and picture-in-picture is on for every
     * article view.
     */
    private fun getVideoConfig(isMute: Boolean) = VideoConfig.Builder()
        .autoPlay(NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI)
        .muteVideo(isMute)
        .videoDockingEnabled(false)
        .pictureInPictureEnabled(true)
        .experienceType(VideoExperienceType.LIGHT_BOX)
        .build()

    /**
     * index is passed through unchecked; with uuidList [a, b, c] and index 1 the pager starts on
     * b.
     */
    private fun createArticleSwipeConfig(uuidList: List<String>, index: Int): ArticleSwipeConfig {
        val articleSwipeItemList = createArticleSwipeItemList(uuidList)
        return ArticleSwipeConfig(
            items = articleSwipeItemList,
            selectedItemIndex = index
        )
    }

    // Built back to front so that each item can link to the one after it
    private fun createArticleSwipeItemList(uuidList: List<String>): List<ArticleSwipeItem> {
        val articleSwipeItemList = mutableListOf<ArticleSwipeItem>()
        // For [a, b, c], c is added with next null, then b is inserted before it with next c, then
        // a with next b. firstOrNull always reads the item inserted last, which is the one after
        // the current index. An empty list gives an empty result.
        for (index in uuidList.indices.reversed()) {
            val next = articleSwipeItemList.firstOrNull()
            articleSwipeItemList.add(
                0, ArticleSwipeItem(
                    articleUuid = uuidList[index],
                    next = next
                )
            )
        }
        return articleSwipeItemList
    }

    /**
     * Opens a link that is not an article of this app in the app's web view.
     */
    fun launchArticleWebView(context: Context, url: String) {
        val intent = WebViewActivity.createIntent(url)
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application; an Activity context keeps the web view in the caller's
        // task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Each fragment gets its own provider, so the mute flag is per fragment and survives parceling
     * with it.
     */
    fun createArticleFragmentByURL(url: String, isMute: Boolean): ArticleFragment {
        return ArticleController.getArticleFragmentByUrl(url, ArticleViewConfigProvider(isMute))
    }

    fun createArticleFragmentByUUID(uuid: String, isMute: Boolean): ArticleFragment {
        return ArticleController.getArticleFragmentByUUID(uuid, ArticleViewConfigProvider(isMute))
    }

    /**
     * The swipe provider builds its item chain lazily, and the pager receives a single view config
     * provider, so one mute flag covers the whole pager.
     */
    fun createArticleSwiperPagerFragment(uuidList: List<String>, index: Int, isMute: Boolean): ArticleSwipePagerFragment {
        return ArticleController.getArticleSwipePagerFragment(
            articleSwipeConfigProvider = ArticleSwipeConfigProvider(uuidList, index),
            articleViewConfigProvider = ArticleViewConfigProvider(isMute),
        )
    }

    // ========================= SDK Listeners =========================

    private val articleActionListener = ArticleActionListener(engagementBarHelper)

    /**
     * Created at object initialization, before init can run, and registered with the SDK at the
     * end of init.
     */
    private val articleSwipeEventListener = ArticlePageSwipeEventListener()

    // ========================= SDK Config Providers =========================

    /**
     * The app's answers to the article SDK's ad questions: which ads are on and their ad units.
     */
    interface ArticleAdConfigProvider {
        fun isAdEnabled(): Boolean
        fun isRubixEnabled(): Boolean
        fun isSMAdEnabled(): Boolean
        fun getSMAdUnit(): String
        fun isTaboolaAdEnabled(): Boolean
        fun isPencilAdEnabled(): Boolean
        fun getPencilAdUnit(): String
        fun getRelatedStoriesAdUnit(): String
        fun isRelatedStoriesAdEnabled(): Boolean
    }

    /**
     * Only isMute is parceled, because every other member is a function or a custom getter with no
     * backing field. After restoring the provider, the SDK can rebuild the full config from this
     * object's current state.
     */
    @Parcelize
    class ArticleViewConfigProvider(private val isMute: Boolean) :
        IArticleViewConfigProvider, Parcelable {

        /**
         * Builds a new config on each call, so ad flags and the ads-free check reflect the moment
         * the SDK asks.
         */
        override fun getArticleViewConfig(): ArticleViewConfig =
            ArticleViewConfig.Builder()
                .featureConfig(getFeatureConfig(isMute))
                .build()

        private fun getFeatureConfig(isMute: Boolean) =
            FeatureConfig.Builder()
                .backButtonEnabled(true)
                .publisherLogosEnabled(true)
                .authorImageEnabled(true)
                .animationsEnabled(true)
                .showCarouselView(true)
                .commentsEnabled(false)
                .commentsHintEnabled(false)
                .commentsIconEnabled(false)
                .commentsHandledByApp(false)
                .format360Enabled(true)
                .videoConfig(getVideoConfig(isMute))
                .freezeHtmlEmbedsOnPause(true)
                .nextArticleBannerForSwipeEnabled(true)
                .adsConfig(getAdsConfig())
                .engagementBarConfig(getEngagementBarConfig())
                .readMoreStoriesConfig(readMoreStoriesConfig)
                .recirculationStoriesConfig(relatedStoriesConfig)
                .extraModulesConfig(ExtraModuleController.getExtraModulesConfig())
                .disableRubix()
                .build()

        /**
         * Reads the lateinit ad units, so it needs init to have run. isAdsEnabled is checked here
         * as well as in the per-article ad listener.
         */
        private fun getAdsConfig(): AdsConfig = AdsConfig.Builder()
            .adsEnabled(isAdsEnabled())
            .refreshAdsEnabled(true)
            .pencilAdEnabled(PENCIL_ADS_ENABLED)
            .pencilAdUnitName(pencilAdUnit)
            .sponsoredMomentsAdEnabled(SPONSORED_MOMENTS_ADS_ENABLED)
            .sponsoredMomentsAdUnitName(smAdUnit)
            .build()

        // ========================= 相關文章 =========================

        private val relatedStoriesConfig: RelatedStoriesConfig
            get() {
                // The getter builds a fresh config on each access instead of caching one.
                val relatedStoriesConfig = RelatedStoriesConfig.Builder()
                    .enabled(true)
                    .networkConfig(relatedStoriedNetworkConfig)
                    .featureConfig(getRelatedStoriesFeatureConfig())
                    .build()
                return relatedStoriesConfig
            }

        /**
         * Same request shape as the read-more network config, except for the stories count: 12
         * here against 10 there.
         */
        private val relatedStoriedNetworkConfig: NetworkConfig
            get() = NetworkConfig.Builder()
                .articleRequestConfig(
                    NCPRequestConfig.Builder()
                        .baseUrl(NCP_BASE_URL)
                        .queryId("related-content-stream-app")
                        .queryVersion("v1")
                        .nameSpace(NCP_RELATED_STORIES_API_NAMESPACE)
                        .lang(NCP_LANG)
                        .region(NCP_REGION)
                        .site(NCP_SITE)
                        .configId("contentsim-abu")
                        .storiesCount(12)
                        .streamName("relatedContentStream")
                        .additionalRequestParams(hashMapOf("_disableComments" to "true"))
                        .disableRubix()
                        .build()
                )
                .okHttpClient(httpClient)
                .build()

        /**
         * Ads follow RELATED_STORIES_ADS_ENABLED with position 2 and frequency 2 and use the
         * related stories ad unit. The header label is resolved from the application's resources
         * each time this config is built.
         */
        private fun getRelatedStoriesFeatureConfig(): RelatedStoriesFeatureConfig {
            return RelatedStoriesFeatureConfig.Builder()
                .publisherLogosEnabled(false)
                .adConfig(
                    RelatedStoriesAdConfig.Builder()
                        .enabled(RELATED_STORIES_ADS_ENABLED)
                        .position(2)
                        .frequency(2)
                        .unitName(relatedStoriesAdUnit)
                        .refreshEnabled(true)
                        .build()
                )
                .viewHeaderIconEnabled(false)
                .viewDelegate(StockRelatedStoriesViewDelegate())
                .viewHeaderLabel(ContextRegistry.getApplicationContext().getString(R.string.news_related_news))
                .build()
        }

        // ========================= 更多相關文章 =========================

        private val readMoreStoriesConfig: RelatedStoriesConfig
            get() {
                // The read-more section is fully configured but passed with enabled false, so its
                // network and ad settings are built and handed over disabled.
                val readMoreStoriesConfig = RelatedStoriesConfig.Builder()
                    .enabled(false)
                    .networkConfig(readMoreStoriesNetworkConfig)
                    .featureConfig(readMoreStoriesFeatureConfig)
                    .build()
                return readMoreStoriesConfig
            }

        private val readMoreStoriesNetworkConfig: NetworkConfig
            get() = NetworkConfig.Builder()
                .articleRequestConfig(
                    NCPRequestConfig.Builder()
                        .baseUrl(NCP_BASE_URL)
                        .queryId("related-content-stream-app")
                        .queryVersion("v1")
                        .nameSpace(NCP_RELATED_STORIES_API_NAMESPACE)
                        .lang(NCP_LANG)
                        .region(NCP_REGION)
                        .site(NCP_SITE)
                        .configId("contentsim-abu")
                        .storiesCount(PENCIL_AD_COUNT_PER_PAGE * 10)
                        .streamName("relatedContentStream")
                        .additionalRequestParams(hashMapOf("_disableComments" to "true"))
                        .disableRubix()
                        .build()
                )
                .okHttpClient(httpClient)
                .build()

        private val readMoreStoriesFeatureConfig: RelatedStoriesFeatureConfig
            get() {
                // Its ad config is enabled with true instead of READ_MORE_STORIES_ADS_ENABLED,
                // uses position 1 and frequency 3, and shares the related stories ad unit.
                val readMoreStoriesFeatureConfig = RelatedStoriesFeatureConfig.Builder()
                    .publisherLogosEnabled(false)
                    .adConfig(
                        RelatedStoriesAdConfig.Builder()
                            .enabled(true)
                            .position(1)
                            .frequency(3)
                            .unitName(relatedStoriesAdUnit)
                            .refreshEnabled(true)
                            .build()
                    )
                    .build()
                return readMoreStoriesFeatureConfig
            }
    }

    @Parcelize
    class ArticleSwipeConfigProvider(
        private val uuidList: List<String>,
        private val index: Int
    ) : IArticleSwipeConfigProvider, Parcelable {
        /**
         * Left out of the parcel, so only uuidList and index are restored and the chain is rebuilt
         * on the first getArticleSwipeConfig call. Within one instance, lazy returns the same
         * config on every call.
         */
        @IgnoredOnParcel
        private val swipeConfig: ArticleSwipeConfig by lazy {
            createArticleSwipeConfig(uuidList, index)
        }
        override fun getArticleSwipeConfig(): ArticleSwipeConfig = swipeConfig
    }
}
