/*
 * Shows one article in a fragment. onCreateView reads the uuid or URL, the config provider, the
 * next-article item, the position and the extra params from the arguments, then builds an article
 * view or resets the one it already has. onViewCreated then creates the view models and starts
 * coroutines that fetch the article and the next article, add ads and slot settings, and bind the
 * results to the view. For live blogs, a successful poll starts a fetch-only reload through
 * ArticleContentFragmentUpdater. PollUpdatesCollector turns positive update counts into an update
 * button, and clicking it shows the fetched content. Reload, update and blank-content results are
 * reported to tracking and to the event listener.
 */
package com.valsatec.article.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.interfaces.IArticleContentUpdateListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleView
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.interfaces.events.model.ArticleErrorEvent
import com.valsatec.article.ui.interfaces.events.model.ArticleErrorEventThrowable
import com.valsatec.article.ui.interfaces.events.model.ArticleEvent
import com.valsatec.article.ui.liveblogpoll.ArticleLiveBlogPollViewModel
import com.valsatec.article.ui.liveblogpoll.ArticleLiveBlogPollViewModelFactory
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.ArticleSwipeViewModel
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.tracking.ArticleTrackingUtils.ErrorSource
import com.valsatec.article.ui.utils.RequestIdGenerator
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.theme.ArticleCustomTheme
import com.valsatec.article.ui.view.theme.ThemeDefaults
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.DeprecationLevel

/**
 * The fragment acts as the view's reload-click listener and as a content-update listener
 * registered with ArticleContentFragmentUpdater, so retries and updates for this article come back
 * through the override methods below.
 */
open class ArticleContentFragment : Fragment(), IArticleReloadClickListener, IArticleContentUpdateListener {

    private var swipeViewModel: ArticleSwipeViewModel? = null
    private var viewConfig: ArticleViewConfig? = null
    /**
     * The providers and listeners are held through weak references and read with get() at each
     * use, so a collected target turns each of those calls into a no-op.
     */
    private var contentProviderRef: WeakReference<IArticleContentProvider>? = null
    private var viewConfigProviderRef: WeakReference<IArticleViewConfigProvider>? = null
    private var actionListenerRef: WeakReference<IArticleActionListener>? = null
    private var adsConfigListenerRef: WeakReference<IArticleViewAdsConfigListener>? = null
    private var nextArticleItem: ArticleSwipeItem? = null
    /**
     * Created once per fragment instance and reused across view recreations; it is cleared only in
     * onDestroy. It is internal so that PollUpdatesCollector can reach it.
     */
    internal var articleView: IArticleView? = null
    private var viewModel: ArticleViewModel? = null
    /**
     * Set by bindArticle after either a successful bind or an error display; once true,
     * observeArticleContent returns without fetching again.
     */
    private var contentBound = false
    private var articleStartTime = 0L
    private var additionalParams: Bundle? = null
    private var eventListenerRef: WeakReference<IArticleEventListener>? = null
    private var pollViewModel: ArticleLiveBlogPollViewModel? = null
    /**
     * True only after initPolling found polling enabled for a live article; onResume restarts
     * polling only when it is set.
     */
    private var pollingInitialized = false

    private var swipeActionListener: ISwipeActionListener? = null

    /**
     * An empty string means no value; the fetch paths check uuid first and fall back to url.
     */
    private var articleUuid: String = ""
    private var articleUrl: String = ""

    companion object {
        const val ARTICLE_FRAGMENT_CONFIG_PROVIDER_ARG = "ARTICLE_FRAGMENT_CONFIG_PROVIDER_ARG"

        /**
         * Builds the argument bundle under the string keys that onCreateView reads back; position
         * and total default to 1, which onCreateView stores as "1|1".
         */
        private fun buildArgsBundle(
            uuid: String? = null,
            url: String? = null,
            articleViewConfigProvider: IArticleViewConfigProvider? = null,
            nextArticleSwipeItem: ArticleSwipeItem? = null,
            itemPos: Int? = 1,
            totalItems: Int? = 1,
            articleParamsBundle: Bundle? = null
        ): Bundle {
            // At least one identifier must be non-blank, otherwise no fetch branch could ever
            // match; for example, uuid = " " with url = null throws here.
            if (uuid.isNullOrBlank() && url.isNullOrBlank()) {
                throw IllegalStateException("uuid or url should be set!")
            }
            return bundleOf(
                    "ARTICLE_FRAGMENT_UUID_ARG" to uuid,
                    "ARTICLE_FRAGMENT_URL_ARG" to url,
                    ARTICLE_FRAGMENT_CONFIG_PROVIDER_ARG to articleViewConfigProvider,
                    "ARTICLE_FRAGMENT_NEXT_ARTICLE_ARG" to nextArticleSwipeItem,
                    "ARTICLE_FRAGMENT_POS_ARG" to itemPos,
                    "ARTICLE_FRAGMENT_TOTAL_ARG" to totalItems,
                    "ARTICLE_ADDITIONAL_PARAMS" to articleParamsBundle
            )
        }

        /**
         * Public variant without swipe data: there is no next-article item, and the position and
         * total are both 1.
         */
        fun argsBundle(
            uuid: String? = null,
            url: String? = null,
            articleViewConfigProvider: IArticleViewConfigProvider? = null,
            articleParamsBundle: Bundle? = null
        ): Bundle = buildArgsBundle(uuid, url, articleViewConfigProvider, null, 1, 1, articleParamsBundle)

        fun createFragmentByUUID(
                uuid: String,
                articleViewConfigProvider: IArticleViewConfigProvider,
                articleParamsBundle: Bundle? = null
        ): ArticleContentFragment {
            return ArticleContentFragment().apply {
                arguments = argsBundle(
                        uuid = uuid,
                        articleViewConfigProvider = articleViewConfigProvider,
                        articleParamsBundle = articleParamsBundle
                )
            }
        }

        /**
         * Swipe variant that also stores the next-article item and the pager position, which
         * onCreateView turns into the "p_spos" tracking value.
         */
        internal fun createFragmentByUUIDForSwipe(
                uuid: String,
                articleViewConfigProvider: IArticleViewConfigProvider,
                nextArticleSwipeItem: ArticleSwipeItem? = null,
                itemPos: Int? = 1,
                totalItems: Int? = 1,
                articleParamsBundle: Bundle? = null
        ): ArticleContentFragment {
            return ArticleContentFragment().apply {
                arguments = buildArgsBundle(
                        uuid = uuid,
                        articleViewConfigProvider = articleViewConfigProvider,
                        nextArticleSwipeItem = nextArticleSwipeItem,
                        itemPos = itemPos,
                        totalItems = totalItems,
                        articleParamsBundle = articleParamsBundle
                )
            }
        }

        fun createFragmentByUrl(
                url: String,
                articleViewConfigProvider: IArticleViewConfigProvider,
                articleParamsBundle: Bundle? = null
        ): ArticleContentFragment {
            return ArticleContentFragment().apply {
                arguments = argsBundle(
                        url = url,
                        articleViewConfigProvider = articleViewConfigProvider,
                        articleParamsBundle = articleParamsBundle
                )
            }
        }

        internal fun createFragmentByUrlForSwipe(
                url: String,
                articleViewConfigProvider: IArticleViewConfigProvider,
                nextArticleSwipeItem: ArticleSwipeItem? = null,
                itemPos: Int? = 1,
                totalItems: Int? = 1,
                articleParamsBundle: Bundle? = null
        ): ArticleContentFragment {
            return ArticleContentFragment().apply {
                arguments = buildArgsBundle(
                        url = url,
                        articleViewConfigProvider = articleViewConfigProvider,
                        nextArticleSwipeItem = nextArticleSwipeItem,
                        itemPos = itemPos,
                        totalItems = totalItems,
                        articleParamsBundle = articleParamsBundle
                )
            }
        }
    }

    /**
     * Synchronized because the initial fetch, reloads and updates all end up here. A full bind
     * needs content, a config and a view. Otherwise the error view is shown with the requested id.
     * Either way the article counts as bound afterwards.
     */
    @Synchronized
    private fun bindArticle(article: Article, articleViewConfig: ArticleViewConfig?,
                            articleActionListener: IArticleActionListener?,
                            adsConfigPerArticle: AdsConfigPerArticle?,
                            slots: List<SlotInfo>) {

        applyRequestId(article)
        val articleContent = article.articleContent

        if(articleContent != null && articleViewConfig != null && articleView != null) {
            articleView!!.bindView(articleContent, articleViewConfig, articleActionListener, this, adsConfigPerArticle, slots)
            // Polling is set up only on the first successful bind with polling enabled for a live
            // article; later reloads leave the running poll alone.
            if(!pollingInitialized) {
                initPolling(article)
            }
        }
        else {
            // A 403 shows the error view that cannot be retried. Any other code, or none, offers
            // a retry.
            articleView?.displayError(article.requestedId,
                    recoverable = article.errorCode == null || article.errorCode != HttpURLConnection.HTTP_FORBIDDEN,
                    articleReloadClickListener = this)
        }
        contentBound = true
    }

    /**
     * Binds the next-article banner with visibility true and its title from nextArticleItem. A
     * fetch that returned no content binds nothing.
     */
    private fun bindNextArticle(article: Article, articleViewConfig: ArticleViewConfig?) {
        val articleContent = article.articleContent
        if(articleContent != null && articleView != null) {
            articleView!!.bindNextArticleView(true, nextArticleItem?.nextArticleBannerTitle,
                    null, articleContent,
                    articleViewConfig,
                    swipeActionListener, this,
                    nextArticleItem)
        }

    }

    /**
     * Copies the ad switches from the feature config and always enables the read-more, related and
     * additional stories ads.
     */
    private fun createAdsConfig(featureConfig: FeatureConfig, articleContent: ArticleContent?) : AdsConfigPerArticle {
        return AdsConfigPerArticle.Builder().apply {
            adsEnabled(featureConfig.adsConfig.adsEnabled)
            gamAdEnabled(featureConfig.adsConfig.gamAdEnabled)
            pencilAdEnabled(featureConfig.adsConfig.pencilAdEnabled)
            waterfallAdEnabled(featureConfig.adsConfig.waterfallAdEnabled)
            sponsoredMomentsAdEnabled(featureConfig.adsConfig.sponsoredMomentsAdEnabled)
            readMoreStoriesAdEnabled(true)
            relatedStoriesAdEnabled(true)
            additionalStoriesAdEnabled(true)

        }.let { builder->
            adsConfigListenerRef?.get()?.articleViewAdConfigs(builder.build(), articleContent) ?: builder.build()
        }
    }

    /**
     * Asks the ads-config listener for slot settings, passing the number of slots in the content;
     * null content, a missing listener or a null answer all give an empty list.
     */
    private fun createSlotsConfig(articleContent: ArticleContent?): List<SlotInfo> {
        return articleContent?.let { content->
            adsConfigListenerRef?.get()?.slotsConfig(content.slots.size)
        }?:emptyList()
    }

    private fun registerUpdateListener() {
        ArticleContentFragmentUpdater.registerFragmentUpdateListener(this, this)
    }

    private fun initPolling(article: Article?) {
        // Both conditions must hold: for example, polling enabled with a non-live article gives
        // false, so no poll starts and onResume will not restart one.
        val shouldPoll = viewConfig?.featureConfig?.liveBlogPollConfig?.isPollingEnabled == true && article?.articleContent?.isLive == true
        ViewUtils.logDebug("POLL_TAG", "attempt polling init in fragment. shouldPoll: $shouldPoll")
        if(shouldPoll) {
            // The poll view model gets the newest post uuid, the post count and the poll config
            // before polling starts.
            pollViewModel?.also { viewModel->
                viewModel.savePollData(ArticleLiveBlogPollViewModel.ArticlePollData(
                        mostRecentPostUUID = article?.articleContent?.mostRecentPostUUID,
                        totalPostCount = article?.articleContent?.totalBlogPostCount,
                        pollConfig = viewConfig?.featureConfig?.liveBlogPollConfig
                ))
                viewModel.startPolling()
            }
        }

        pollingInitialized = shouldPoll
    }

    private fun initTheme(articleCustomTheme: ArticleCustomTheme?) {
        ThemeDelegate.init(articleCustomTheme ?: ThemeDefaults.yahooSans)
    }

    /**
     * Only hosted articles are checked. A null or blank body is logged with the fragment's uuid,
     * URL, error details and request id, and it is also reported to the event listener as a
     * blank-HTML error.
     */
    private fun logIfContentIsNull(article: Article, errorSource: ErrorSource, isForceRefresh: Boolean) {
        // Metric for hosted article having blank html
        val articleContent = article.articleContent
        if (articleContent != null && articleContent.isHosted) {
            val htmlBody = articleContent.contentBody
            if (htmlBody.isNullOrBlank()) {
                ArticleTrackingUtils.logEmptyArticleContentBody(
                        errorSource, articleUuid,
                        articleUrl, errorCode = article.errorCode,
                        errorMessage = article.errorMessage,
                        requestId = article.requestedId,
                        isForceRefresh,
                        additionalTrackingParams = viewConfig?.additionalTrackingParams
                );
                eventListenerRef?.get()?.onBlankHtmlError(
                        ArticleErrorEvent.BlankHtmlError(
                                articleUuid,
                                articleUrl,
                                article.requestedId,
                                errorEventThrowable = ArticleErrorEventThrowable(
                                        errorCode = article.errorCode, errorMessage = article.errorMessage
                                ),
                                additionalTrackingParams = viewConfig?.additionalTrackingParams
                        )
                )
            }
        }
    }

    @Synchronized
    private fun observeArticleContent() {
        // Guards against binding twice; for example, when a later call to this method comes after
        // content or an error was already bound.
        if (contentBound) {
            return
        }
        // Runs only once onViewCreated has created the view model. The coroutine is tied to the
        // view lifecycle, so it is cancelled when the view is destroyed.
        viewModel?.let { localViewModel ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // a result that is not an Article counts as no article
                val article = try {
                    when {
                        // The uuid takes precedence; the url is used only when the uuid is blank.
                        articleUuid.isNotBlank() -> localViewModel.getArticleByUUID(uuid = articleUuid, articleArgsBundle = additionalParams)
                        articleUrl.isNotBlank() -> localViewModel.getArticleByUrl(url = articleUrl, articleArgsBundle = additionalParams)
                        else -> null
                    }
                } catch (e: ClassCastException) {
                    null
                }
                // No view config means no ads config; featureConfig must be set whenever a view
                // config is present.
                val adsConfigPerArticle = viewConfig?.run {
                    createAdsConfig(featureConfig!!, article?.articleContent)
                }

                val slots = viewConfig?.let {
                    article?.articleContent?.let {
                        createSlotsConfig(it)
                    }
                }

                // A null article binds and reports nothing, so the view stays in its loading
                // state.
                article?.run {
                    bindArticle(article, viewConfig, actionListenerRef?.get(),
                            adsConfigPerArticle, slots?: arrayListOf())
                    logIfContentIsNull(article, ErrorSource.INITIAL_FETCH, isForceRefresh = false)
                    notifyContentFetched(article.articleContent)
                }
            }
        }
    }

    /**
     * Without a next item, the banner is bound hidden so the view knows there is no next article.
     */
    private fun observeNextArticleContent() {
        val nextArticleModel = nextArticleItem
        if (nextArticleModel == null) {
            articleView?.bindNextArticleView(false, null,
                    null, null,
                    viewConfig,
                    swipeActionListener,this, null)
            return
        }
        viewModel?.let { localViewModel ->
            viewLifecycleOwner.lifecycleScope.launch (Dispatchers.Main) {
                // The branch is chosen by the current article's identifier: a fragment opened by
                // uuid fetches the next article by its uuid, and one opened by url fetches it by
                // its url.
                val nextArticle = when {
                    articleUuid.isNotBlank() -> {
                        localViewModel.getNextArticleByUUID(nextArticleModel.articleUuid, additionalParams)
                    }
                    articleUrl.isNotBlank() -> {
                        localViewModel.getNextArticleByUrl(nextArticleModel.articleUrl,
                                additionalParams)
                    }

                    else -> null
                }

                nextArticle?.run {
                    bindNextArticle(nextArticle, viewConfig)
                }
            }
        }
    }

    /**
     * Collection starts in a coroutine tied to the view lifecycle and ends when the view is
     * destroyed. If the poll view model has not been created yet, nothing is collected.
     */
    private fun observePollUpdates() {
        // shows the poll update view whenever new live blog updates are counted
        viewLifecycleOwner.lifecycleScope.launch {
            pollViewModel?.let { viewModel ->
                viewModel.newUpdatesCount.collect(PollUpdatesCollector(this@ArticleContentFragment))
            }
        }
    }

    /**
     * Sent after every fetch that reaches a bind or update, including when the content is null.
     */
    private fun notifyContentFetched(articleContent: ArticleContent?) {
        eventListenerRef?.get()?.onArticleContentFetched(ArticleEvent.ArticleContentFetchEvent(
                articleContent = articleContent
        ))
    }

    //poll live blog success callback
    private fun onPollSuccess() {
        // Uses the fragment's lifecycle scope rather than the view's and passes fetchOnly = true,
        // so the poll result goes to ArticleContentFragmentUpdater as a fetch without changing the
        // screen.
        lifecycleScope.launch(Dispatchers.Main) {
            ViewUtils.logDebug("POLL_TAG", "Polling task success in fragment fetching new data...")
            onArticleReloadClicked(true)
        }
    }

    //poll update button click callback
    private fun onPollUpdateButtonClicked() {
        ViewUtils.logDebug("POLL_TAG", "Poll update button clicked in Fragment class")
        // Shows the article held by the poll view model with refresh on, hides the button, then
        // scrolls to the newest post, or uses an empty id when none is known.
        pollViewModel?.article?.articleContent?.let { content ->
            articleView?.updateContent(content, true)
        }
        pollViewModel?.dismissUpdateButton()

        articleView?.delayedScroll(pollViewModel?.articlePollData?.mostRecentPostUUID?:"")

    }

    /**
     * A non-empty "_rid" tracking parameter wins; otherwise an existing id is kept, and only a
     * null or empty one gets a new generated id. For example, "_rid" = "" with no id on the
     * content gives a generated id.
     */
    private fun applyRequestId(article: Article) {
        viewConfig?.additionalTrackingParams?.get("_rid")?.let { rid ->
            if (rid.isNotEmpty()) {
                article.articleContent?.requestId = rid
            }
        }
        if (article.articleContent?.requestId.isNullOrEmpty()) {
            article.articleContent?.requestId = RequestIdGenerator.makeRequestId()
        }
    }

    /**
     * Same flow as the initial fetch, but with the forced fetch methods and reload as the error
     * source; the contentBound guard is not checked here.
     */
    private fun reloadArticle() {
        viewModel?.let { localViewModel ->

            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val article = when {
                    articleUuid.isNotBlank() -> {
                        localViewModel.forceGetArticleByUUID(articleUuid, articleArgsBundle = additionalParams)
                    }
                    articleUrl.isNotBlank() -> {
                        localViewModel.forceGetArticleByUrl(articleUrl, articleArgsBundle = additionalParams)
                    }
                    else -> null
                }

                val adsConfigPerArticle = viewConfig?.run {
                    createAdsConfig(featureConfig!!, article?.articleContent)
                }

                val slots = viewConfig?.let {
                    article?.articleContent?.let {
                        createSlotsConfig(it)
                    }
                }

                article?.run {
                    bindArticle(article, viewConfig, actionListenerRef?.get(),
                            adsConfigPerArticle, slots?: arrayListOf())
                    logIfContentIsNull(article, ErrorSource.CONTENT_RELOAD, isForceRefresh = false)
                    notifyContentFetched(articleContent = article.articleContent)
                }
            }
        }
    }

    /**
     * Pushes content that someone else already fetched, without a network call; an article with no
     * content is ignored.
     */
    override fun onArticleContentUpdated(article: Article) {
        article.articleContent?.let {
            articleView?.updateContent(content = it)
        }
    }

    /**
     * Hands the reload to ArticleContentFragmentUpdater, so every fragment in the back stack gets
     * updated, not just this one.
     */
    override suspend fun onArticleReloadClicked() {
        ArticleContentFragmentUpdater.updateFragmentsInBackstack()
    }

    /**
     * Must run before onViewCreated: the listener references and the view config set here are used
     * there by the view-model factories and the poll setup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            articleUuid = arguments?.getString("ARTICLE_FRAGMENT_UUID_ARG", "") ?: ""
            articleUrl = arguments?.getString("ARTICLE_FRAGMENT_URL_ARG", "") ?: ""
            arguments?.getParcelable<IArticleViewConfigProvider>(ARTICLE_FRAGMENT_CONFIG_PROVIDER_ARG)?.also {
                viewConfigProviderRef = WeakReference(it)
            }

            actionListenerRef = ArticleUIController.articleActionListenerRef
            contentProviderRef = ArticleUIController.articleViewContentProviderRef
            eventListenerRef = ArticleUIController.articleEventListenerRef
            adsConfigListenerRef = ArticleUIController.articleViewAdsConfigListenerRef
            registerUpdateListener()
            nextArticleItem = arguments?.getParcelable("ARTICLE_FRAGMENT_NEXT_ARTICLE_ARG")
            // A config kept from an earlier view of this fragment instance is reused; otherwise it
            // comes from the provider, or a default config is used.
            viewConfig = viewConfig ?: viewConfigProviderRef?.get()?.getArticleViewConfig() ?: ArticleViewConfig()
            // Sets a shared debug flag on ArticleTrackingUtils from this fragment's config, so the
            // last fragment created decides it.
            ArticleTrackingUtils.debug = viewConfig?.featureConfig?.debugMode ?: false

            // the launch animation is allowed once; views created again from these arguments skip it
            val allowLaunchAnimation = if (arguments?.containsKey("ARTICLE_ALLOW_LAUNCH_ANIMATION") == true) {
                arguments?.getBoolean("ARTICLE_ALLOW_LAUNCH_ANIMATION") ?: true
            } else viewConfig?.featureConfig?.launchAnimationEnabled ?: true

            if (allowLaunchAnimation)
                arguments?.putBoolean("ARTICLE_ALLOW_LAUNCH_ANIMATION", false)

            val itemPos = arguments?.getInt("ARTICLE_FRAGMENT_POS_ARG", 1) ?: 1
            val totalCount = arguments?.getInt("ARTICLE_FRAGMENT_TOTAL_ARG", 1) ?: 1
            additionalParams = arguments?.getBundle("ARTICLE_ADDITIONAL_PARAMS")
            // Records the pager position for tracking; for example, item 3 of 10 is stored as
            // "3|10".
            viewConfig?.additionalTrackingParams?.put("p_spos", "$itemPos|$totalCount")
            viewConfig?.featureConfig?.launchAnimationEnabled = allowLaunchAnimation

            // A fragment whose view is recreated keeps its article view and resets it instead of
            // building and theming a new one.
            if (articleView == null) {
                val viewConfigInstance = viewConfig ?: ArticleViewConfig()
                initTheme(viewConfigInstance.featureConfig?.articleCustomTheme)
                articleView = ArticleUIController.getArticleView(requireContext(), null, viewConfigInstance, this).apply {
                    id = R.id.article_ui_sdk_article_view
                    setArticleStartLoadingTime(articleStartTime)
                }
            } else {
                articleView!!.reset()
            }
            // Returns null if the article view is not an Android View.
            return articleView as? View
        } catch (ex: Exception) {
            YCrashManager.logHandledException(ex)
            return View(context!!)
        }
    }

    /**
     * The view's onDestroy runs only when the fragment is detached, or when it is attached while
     * its activity is finishing; in every case the reference is dropped, so the next onCreateView
     * builds a new view.
     */
    override fun onDestroy() {
        swipeActionListener = null
        articleView?.let {
            if (isAdded && activity?.isFinishing == true) {
                it.onDestroy()
            } else if (!isAdded) {
                it.onDestroy()
            }
            articleView = null
        }
        viewModel = null
        super.onDestroy()
    }

    /**
     * Drops the activity-scoped swipe view model and the swipe listener. The article view is torn
     * down under the same conditions as in onDestroy, but it stays referenced for reuse.
     */
    override fun onDestroyView() {
        swipeViewModel = null
        swipeActionListener = null
        articleView?.let {
            if (isAdded && activity?.isFinishing == true) {
                it.onDestroyView()
            } else if (!isAdded) {
                it.onDestroyView()
            }
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        articleView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        articleView?.onResume()

        ViewUtils.logDebug("POLL_TAG", "onResume pollingIsInit: $pollingInitialized")
        // Polling stopped in onStop resumes only for articles that passed initPolling.
        if(pollingInitialized) {
            pollViewModel?.startPolling(onResume = true)
        }
    }

    override fun onStop() {
        super.onStop()
        pollViewModel?.stopPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every article fragment in that activity shares one swipe view
        // model.
        swipeViewModel = ViewModelProvider(requireActivity()).get(ArticleSwipeViewModel::class.java)
        // Scoped to this fragment and built with the content provider reference taken in
        // onCreateView.
        viewModel = ViewModelProvider(this, ArticleViewModelFactory(requireActivity().application, contentProviderRef)).get(ArticleViewModel::class.java)
        if (articleView is ArticleView) {
            (articleView as ArticleView).setArticleViewModel(WeakReference(viewModel))
        }

        // The poll view model calls back into onPollSuccess and onPollUpdateButtonClicked and
        // holds the view lifecycle owner only weakly.
        val pollViewFactory = ArticleLiveBlogPollViewModelFactory(
                workManager = WorkManager.getInstance(requireContext()),
                workRequest = viewConfig?.featureConfig?.liveBlogPollConfig?.workRequest,
                lifecycleOwner = WeakReference(viewLifecycleOwner),
                onPollSuccess = ::onPollSuccess,
                onPollUpdateButtonClicked = ::onPollUpdateButtonClicked
        )
        pollViewModel = ViewModelProvider(this, pollViewFactory).get(ArticleLiveBlogPollViewModel::class.java)
        observePollUpdates()

        // Must be set before observeNextArticleContent, because that method passes the listener
        // into bindNextArticleView.
        swipeActionListener = HostedSwipeActionListener(WeakReference(this))
        observeArticleContent()
        observeNextArticleContent()
    }

    override suspend fun onArticleReloadClicked(fetchOnly: Boolean) {
        ArticleContentFragmentUpdater.updateFragmentsInBackstack(fetchOnly)
    }

    /**
     * Force-fetches the article. With fetchOnly, the article is only stored in the poll view
     * model; otherwise the view is updated and the unclicked count and update button are reset.
     * The blank-content check runs either way.
     */
    override fun onArticleContentUpdated(forceRefresh: Boolean, fetchOnly: Boolean) {
        viewModel?.let { localViewModel ->
            lifecycleScope.launch(Dispatchers.Main) {
                val article = when {
                    articleUuid.isNotBlank() -> {
                        localViewModel.forceGetArticleByUUID(articleUuid, articleArgsBundle = additionalParams)
                    }
                    articleUrl.isNotBlank() -> {
                        localViewModel.forceGetArticleByUrl(articleUrl, articleArgsBundle = additionalParams)
                    }
                    else -> null
                }

                article?.run {
                    articleContent?.let {
                        if(!fetchOnly) {
                            articleView?.updateContent(it, forceRefresh)
                            // reset poll count and dismiss update button
                            pollViewModel?.also {viewModel->
                                viewModel.resetUnClickedUpdatesCount()
                                viewModel.dismissUpdateButton()
                            }
                        } else{//cache article and its attributes
                            ViewUtils.logDebug("POLL_TAG", "force fetch | ${it.mostRecentPostUUID}: ${it.totalBlogPostCount}")
                            pollViewModel?.saveArticleContent(
                                    article
                            )
                        }
                        notifyContentFetched(articleContent = it)
                    }
                    logIfContentIsNull(article, ArticleTrackingUtils.ErrorSource.CONTENT_UPDATE, isForceRefresh = forceRefresh)
                }
            }
        }
    }

    /**
     * Reloads only this fragment, unlike the suspend overloads. The retry is logged under the
     * uuid, or under the url when the uuid is blank.
     */
    override fun onArticleReloadClicked(additionalTrackingParams: HashMap<String, String>?) {
        reloadArticle()
        val uuidOrUrl = if (articleUuid.isBlank()) articleUrl else articleUuid
        ArticleTrackingUtils.logArticleLoadRetry(uuidOrUrl, additionalTrackingParams)
        eventListenerRef?.get()?.onReloadClicked(ArticleEvent.ReloadEvent(
                articleUuid = articleUuid,
                articleUrl = articleUrl,
                additionalTrackingParams = additionalTrackingParams
        ));
    }

    /**
     * Non-forced fetch that updates the view only when content came back; it does not check
     * contentBound and does not log blank content.
     */
    override fun onArticleContentUpdated() {
        viewModel?.let { localViewModel ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // a result that is not an Article counts as no article
                val article = try {
                    when {
                        articleUuid.isNotBlank() -> {
                            localViewModel.getArticleByUUID(uuid = articleUuid, articleArgsBundle = additionalParams)
                        }
                        articleUrl.isNotBlank() -> {
                            localViewModel.getArticleByUrl(url = articleUrl, articleArgsBundle = additionalParams)
                        }
                        else -> null
                    }
                } catch (e: ClassCastException) {
                    null
                }
                article?.run {
                    val updatedArticleContent = articleContent
                    if (updatedArticleContent != null) {
                        articleView?.updateContent(content = updatedArticleContent)
                        notifyContentFetched(articleContent = updatedArticleContent)
                    }
                }
            }
        }
    }

    /**
     * The body is empty, so its arguments are ignored.
     */
    @Deprecated("Deprecated will be removed in a future release, the feature is no longer used!.. method does nothing",
            level = DeprecationLevel.WARNING)
    fun setNextArticleBannerAndListener(
            nextBanner: String,
            nextArticleTitle: String?,
            swipeActionListener: ISwipeActionListener
    ) {
    }

    /**
     * Holds the fragment weakly. A click does nothing once the fragment is collected or after
     * onDestroyView has cleared swipeViewModel.
     */
    private class HostedSwipeActionListener(private val hostRef: WeakReference<ArticleContentFragment>)
        : ISwipeActionListener {
        override fun onNextArticleBannerClick(content: ArticleContent, context: Context) {
            hostRef.get()?.apply {
                swipeViewModel?.nextArticleBannerClicked(content, context)
            }
        }
    }
}
