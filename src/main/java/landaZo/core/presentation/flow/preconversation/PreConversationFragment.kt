/*
 * Shows the pre-conversation widget: a short preview of comments with a header and comment count,
 * an add-comment bar, a real-time typing/blitz strip, a notifications strip, community guidelines
 * and question, and slots for a banner ad and a web-view ad. The fragment is a thin view layer
 * over PreConversationViewModel. onCreate subscribes to the model's LiveData streams and starts
 * the session, and onViewCreated builds the views and asks the model to load its state. Each
 * emitted value is then written into views looked up by id. Taps and comment-menu actions go back
 * to the model or open ConversationActivity, CommentCreationActivity or NotificationsActivity; the
 * reply, add-comment and conversation-opening paths first check whether a login flow must start.
 * Ad visibility is detected by view-tree scroll and layout listeners that report once and remove
 * themselves, and the web ad's JavaScript calls back into this fragment to show or hide its slot.
 */
package landaZo.core.presentation.flow.preconversation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import landaZo.common.SPViewSourceType
import landaZo.common.SpotButtonOnlyMode
import landaZo.common.SpotLayoutListener
import landaZo.common.ads.SPAdSize
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.AdTagComponent
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.presentation.flow.conversation.ConversationAdapter
import landaZo.core.presentation.flow.conversation.ConversationLayoutManager
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import landaZo.core.utils.LocaleManager
import landaZo.core.utils.RepliesIndentHelper
import landaZo.core.utils.applyThemeBackground
import landaZo.core.utils.changeButtonColorDynamically
import landaZo.core.utils.collapse
import landaZo.core.utils.convertDpToPx
import landaZo.core.utils.copyToClipboard
import landaZo.core.utils.expand
import landaZo.core.utils.getThemeId
import landaZo.core.utils.openChromeCustomTab
import landaZo.core.utils.showAlertDialog
import landaZo.core.utils.showAvatarImage
import landaZo.core.utils.showModerationCommentAction
import landaZo.core.utils.showSharedMenu
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger
import landaZo.core.view.PreConversationLayout
import landaZo.core.view.PreConversationVisibilityListener
import landaZo.core.view.UserOnlineIndicatorView
import landaZo.core.view.notificationsview.NotificationAnimationController
import landaZo.core.view.notificationsview.NotificationCounterTextView
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import landaZo.core.view.typingview.RealTimeViewType
import landaZo.core.view.typingview.TypeViewState

/**
 * Depends on base-class members not declared here: viewModelFactory, advertisementManager and
 * observe(). The layout id passed to the base constructor is inflated again in onCreateView, this
 * time with a themed and localized inflater.
 */
internal class PreConversationFragment :
    BaseMvvmFragment<PreConversationViewModel>(R.layout.landazo_core_fragment_pre_conversation) {
    companion object {
        /**
         * BUNDLE_ARG_POST_ID contains a space, so every read must go through this constant rather
         * than a retyped key.
         */
        private const val BUNDLE_ARG_POST_ID = "post id"
        private const val BUNDLE_CONVERSATION_OPTIONS = "conversation_options"
        /**
         * Used only when arguments hold no post id string at all; newInstance always stores a
         * string, so a fragment built there never falls back to this value.
         */
        private const val DEFAULT_POST_ID = "default"
        /**
         * Name under which this fragment is exposed to the web ad's JavaScript; hideWebView and
         * onDestroyView remove the interface under the same name.
         */
        private const val JS_INTERFACE_NAME = "LandaZo_Android_JS"
        private const val TYPE_REPLY = "reply"
        private const val TYPE_COMMENT = "comment"
        /**
         * Wraps the count in parentheses with locale grouping, so 12345 becomes (12,345) in an
         * English locale.
         */
        private const val COMMENTS_AMOUNT_FORMAT = "(%,d)"
        /**
         * In dp; converted to pixels before it is used as a constraint margin.
         */
        private const val DEFAULT_MARGIN_16 = 16
        /**
         * Milliseconds taken by the notification strip to shrink to zero height.
         */
        private const val NOTIFICATION_ANIMATION_DURATION = 250L

        /**
         * A null postId is stored as an empty string, so later reads of postId on fragments made
         * here are not null and the !! uses below hold. The options travel as a nested bundle and
         * are rebuilt with ConversationOptions.fromBundle in onAttach and onViewCreated.
         */
        fun newInstance(
            postId: String?,
            conversationOptions: ConversationOptions
        ): PreConversationFragment {
            val bundle = Bundle()
            bundle.putString(BUNDLE_ARG_POST_ID, postId ?: "")
            bundle.putBundle(BUNDLE_CONVERSATION_OPTIONS, conversationOptions.toBundle())

            val fragment = PreConversationFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Set by registerSpotLayoutListener and forwarded to the layout only in onViewCreated, so a
     * registration made after that point never reaches the layout. Cleared in onDestroyView.
     */
    private var spotLayoutListener: SpotLayoutListener? = null
    /**
     * Built in onAttach before any view exists and nulled in onDestroyView; every use goes through
     * ?., so emissions that arrive after the view is gone are ignored.
     */
    private var conversationAdapter: ConversationAdapter? = null
    /**
     * Created for each view in setupAnimationController; while it is null the real-time observers
     * and click handlers skip their calls.
     */
    private var realTimeAnimationController: RealTimeAnimationController? = null
    /**
     * Holds the current web ad while its JavaScript bridge is attached; null means no web ad is
     * shown, and showWebView then does nothing.
     */
    private var webView: WebView? = null
    private var onlineViewingUsersCounterView: OnlineViewingUsersCounterView? = null
    /**
     * Replaced in onAttach from the conversation options, before onCreateView uses it to pick the
     * theme.
     */
    var themeParams: LandaZoThemeParams = LandaZoThemeParams.DEFAULT_THEME_PARAMS

    /**
     * Drives the new-notification animation; it is cancelled before the hide animation and when
     * the view is destroyed.
     */
    private var notificationAnimationController = NotificationAnimationController()

    /**
     * Tracks whether any part of the show-comments button is on screen. getGlobalVisibleRect
     * returns false when the button is fully clipped, and a missing view also counts as false. The
     * model is told only when the value changes, so it is not called on every scroll frame; the
     * real-time observers in onResume read this flag.
     */
    private val showCommentsScrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            val showMoreButton = view?.let { view ->
                val r = Rect()
                view.findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments).getGlobalVisibleRect(r)
            } ?: false
            if (showMoreButton != viewModel.isShowMoreCommentsButtonVisible) {
                viewModel.setShowMoreCommentsButtonVisibility(showMoreButton)
            }
        }
    }

    /**
     * Bridges the layout's visibility callbacks to the view model. Only the first appearance is
     * tracked as a pre-conversation view, and later appearances just mark the view visible; on
     * disappearance the real-time strip is hidden before the model is told.
     */
    private val preConversationVisibilityListener = object : PreConversationVisibilityListener {
        override fun onPreConversationFirstTimeVisible() {
            viewModel.viewBecomeVisible()
            viewModel.trackPreConversationViewed()
        }
        override fun onPreConversationBecameVisible() {
            viewModel.viewBecomeVisible()
        }

        override fun onPreConversationBecomeInvisible() {
            realTimeAnimationController?.hideLayoutInPreConversation()
            viewModel.viewBecomeInvisible()
        }
    }

    /**
     * Paired with publisherAdLayoutListener. A scroll can bring the banner on screen, and so can a
     * layout pass with no scroll, so both listeners watch the same condition. Whichever sees the
     * banner first reports it and removes both listeners, so the report is sent once per
     * registration.
     */
    internal val publisherAdScrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.run {
                if (getGlobalVisibleRect(Rect())) {
                    viewModel.onBannerAdsBecomeVisibleAndLoaded()
                    removePublisherAdListeners()
                }
            }
        }
    }

    /**
     * Catches a banner that is already visible when it is laid out, for example at the top of a
     * screen that never scrolls.
     */
    internal val publisherAdLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.run {
                if (getGlobalVisibleRect(Rect())) {
                    viewModel.onBannerAdsBecomeVisibleAndLoaded()
                    removePublisherAdListeners()
                }
            }
        }
    }

    /**
     * Same report-once pattern as the banner listeners, but for the web ad slot; showWebView
     * registers it after expanding the slot.
     */
    private val webAdScrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.run {
                if (getGlobalVisibleRect(Rect())) {
                    viewModel.onWebVideoAdsBecomeVisibleAndLoaded()
                    removePublisherWebAdListeners()
                }
            }
        }
    }

    /**
     * Reports a web ad that is visible as soon as its new constraints are laid out, with no scroll
     * needed.
     */
    private val webAdLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.run {
                if (getGlobalVisibleRect(Rect())) {
                    viewModel.onWebVideoAdsBecomeVisibleAndLoaded()
                    removePublisherWebAdListeners()
                }
            }
        }
    }

    /**
     * Removal matches by listener identity, so these must be the same instances that were added;
     * removing a listener that was never added changes nothing. Runs from the listeners themselves
     * and from onPause.
     */
    private fun removePublisherAdListeners() {
        view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.viewTreeObserver?.removeOnScrollChangedListener(
            publisherAdScrollListener
        )
        view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.viewTreeObserver?.removeOnGlobalLayoutListener(
            publisherAdLayoutListener
        )
    }

    /**
     * Also called from onPause, so a paused fragment stops reporting web ad visibility.
     */
    private fun removePublisherWebAdListeners() {
        view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.viewTreeObserver?.removeOnScrollChangedListener(
            webAdScrollListener
        )
        view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.viewTreeObserver?.removeOnGlobalLayoutListener(
            webAdLayoutListener
        )
    }

    /**
     * Injection runs before super.onAttach and before the adapter below reads viewModel, whose
     * getter depends on viewModelFactory.
     */
    override fun onAttach(context: Context) {
        LandaZoSdkManager.instance.initDagger(context)
        LandaZoSdkManager.instance.coreComponent?.injectFragment(this)
        super.onAttach(context)

        // A missing options bundle is passed to fromBundle as null. The theme taken from these
        // options also decides the inflation theme in onCreateView.
        val conversationOptions = ConversationOptions.fromBundle(
            arguments?.getBundle(BUNDLE_CONVERSATION_OPTIONS)
        )
        themeParams = conversationOptions.getTheme()

        val repliesIndentHelper = RepliesIndentHelper(context)

        // Comment menu actions are split three ways. Copy and reply are handled in this fragment,
        // and navigation goes to the model with the post id. Every other action goes to
        // handleCommentAction, but only while the fragment is added, because requireContext would
        // throw otherwise.
        conversationAdapter = ConversationAdapter(
            commentActionProvider = { action ->

                when (action.commentsActionType) {
                    CommentsActionType.COPY_MESSAGE_TEXT -> copyCommentText(action.comment)
                    CommentsActionType.REPLY -> replyToComment(action.comment)
                    // Falls back to DEFAULT_POST_ID only when the arguments carry no post id
                    // string.
                    CommentsActionType.NAVIGATE_TO_COMMENT ->
                        viewModel.onCommentClicked(
                            arguments?.getString(BUNDLE_ARG_POST_ID)
                                ?: DEFAULT_POST_ID,
                            action.comment
                        )

                    else ->
                        if (isAdded) {
                            viewModel.handleCommentAction(
                                context = requireContext(),
                                commentsAction = action,
                                themeParams = themeParams
                            )
                        }
                }
            },
            repliesIndentHelper = repliesIndentHelper,
            themeParams = conversationOptions.getTheme(),
            logoClickListener = { },
            preConversationViewModel = viewModel,
            commentLabelConfiguration = {
                viewModel.getCommentLabelConfigForCommentLabels(it)
            },
            translationTextOverridesProvider = { viewModel.getTranslationTextOverrides() },
            adsRowsBinderListener = { _, _ -> },
            votingDataListener = { viewModel.getVotingData() },
            disableOnlineDotProvider = {
                viewModel.disableOnlineDotIndicatorLiveData.value ?: false
            }
        )
    }

    /**
     * Read from the arguments on each access; it is null only if the arguments or the key are
     * missing.
     */
    private val postId: String? get() = arguments?.getString(BUNDLE_ARG_POST_ID)

    /**
     * ViewModelProvider returns the instance kept in this fragment's ViewModelStore, so every
     * access gets the same view model even though a provider is built each time.
     */
    override val viewModel: PreConversationViewModel get() = ViewModelProvider(this, viewModelFactory)
        .get(PreConversationViewModel::class.java)

    /**
     * Runs once per fragment, not once per view. The page view id is set before the observers
     * subscribe and before the session and real-time listening start. The explicit observe(this,
     * ...) calls deliver only while the fragment is started, which is after onViewCreated, so
     * their requireView calls find a view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPageViewId()
        observeLiveData()
        viewModel.onStartNewSession()
        viewModel.startListeningForRealTimeData()
        // The interstitial request is keyed by post id, with DEFAULT_POST_ID used when the
        // arguments lack one.
        viewModel.onLoadInterstitial(arguments?.getString(BUNDLE_ARG_POST_ID) ?: DEFAULT_POST_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setScreenLocaleFromConfig supplies the context used below; with no activity the whole
        // chain stays null and no view is returned.
        val context = activity?.let {
            LocaleManager.setScreenLocaleFromConfig(it)
        }
        // The theme id comes from themeParams, which onAttach has already set from the options.
        val themedContext = context?.let {
            ContextThemeWrapper(it, getThemeId(themeParams, it))
        }
        // Cloning the inflater makes the layout resolve theme attributes and strings against the
        // themed, localized context instead of the original one.
        val localeConfiguredInflater = themedContext?.let {
            inflater.cloneInContext(it)
        }
        return localeConfiguredInflater?.inflate(
            R.layout.landazo_core_fragment_pre_conversation,
            container,
            false
        )
    }

    /**
     * Must be called before onViewCreated to reach the layout, since the listener is only
     * forwarded there.
     */
    fun registerSpotLayoutListener(spotLayoutListener: SpotLayoutListener) {
        this.spotLayoutListener = spotLayoutListener
    }

    /**
     * The view still exists during onDestroyView, so requireView is valid here. The adapter and
     * listener are dropped so they do not outlive the view, and the JavaScript bridge is detached
     * from any web ad still held.
     */
    override fun onDestroyView() {
        spotLayoutListener = null
        conversationAdapter = null
        viewModel.viewDestroyed()
        notificationAnimationController.cancelAnimation()
        requireView().findViewById<PreConversationLayout>(
            R.id.preConversationContainer
        ).onDestroyView()
        advertisementManager.onDestroy()
        webView?.removeJavascriptInterface(JS_INTERFACE_NAME)
        super.onDestroyView()
    }

    /**
     * Undoes what onResume attaches, so each resume and pause cycle leaves no extra registrations.
     * This covers the ad visibility listeners, the web ad, the real-time observers and the
     * show-comments scroll listener.
     */
    override fun onPause() {
        super.onPause()
        viewModel.clearAdsInformation()
        removePublisherAdListeners()
        removePublisherWebAdListeners()
        hideWebView()

        viewModel.realTimeCountersLiveData.removeObservers(viewLifecycleOwner)
        // This observer was registered in onResume with the fragment itself as owner, so it is
        // removed with the same owner.
        viewModel.typingViewStateLiveData.removeObservers(this)
        viewModel.realTimeAvailability.removeObservers(viewLifecycleOwner)
        viewModel.disableOnlineDotIndicatorLiveData.removeObservers(viewLifecycleOwner)

        requireView().findViewById<AppCompatButton>(
            R.id.landazo_core_button_show_comments
        )
            .viewTreeObserver.removeOnScrollChangedListener(showCommentsScrollListener)
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
        viewModel.setCurrentConversationView(SPViewSourceType.PRE_CONVERSATION)
        // Passes whether any part of the container is on screen right now, together with true; the
        // model decides which banner setup follows.
        viewModel.setupCurrentBannerAds(
            requireView().findViewById<PreConversationLayout>(
                R.id.preConversationContainer
            ).getGlobalVisibleRect(Rect()),
            true
        )
        // isPreConversationShown lets the model tell a return to a visible widget from a return to
        // one that is off screen.
        viewModel.onComeBackFromActivityOrApplication(
            requireView().findViewById<PreConversationLayout>(
                R.id.preConversationContainer
            ).isPreConversationShown()
        )

        // Added on every resume and removed in onPause, so exactly one registration exists while
        // the fragment is resumed.
        requireView().findViewById<AppCompatButton>(
            R.id.landazo_core_button_show_comments
        ).viewTreeObserver.addOnScrollChangedListener(showCommentsScrollListener)

        // Typing show and hide apply only while the show-comments button is on screen; at other
        // times the state is dropped and the strip stays as it is.
        viewModel.typingViewStateLiveData.observe(
            this,
            Observer {
                if (viewModel.isShowMoreCommentsButtonVisible) {
                    when (it) {
                        TypeViewState.SHOW -> realTimeAnimationController?.showLayoutInPreConversation()
                        else -> realTimeAnimationController?.hideLayoutInPreConversation()
                    }
                }
            }
        )

        // Counters drive the real-time strip only while the button is visible. A BLITZ counter of
        // 3 fills the blitz text with the plural form for 3. Any other type writes the typing
        // count, for example 5, into landazo_core_typing_now.
        observe(viewModel.realTimeCountersLiveData) { counter ->
            if (viewModel.isShowMoreCommentsButtonVisible) {
                realTimeAnimationController?.setViewState(counter)
                if (counter.realTimeType == RealTimeViewType.BLITZ) {
                    requireView().findViewById<AppCompatTextView>(R.id.landazo_core_text_blitz).text =
                        resources.getQuantityString(
                            R.plurals.landazo_core_blitz_message_number,
                            counter.blitzCounter,
                            counter.blitzCounter
                        )
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.landazo_core_text_typing_count).text =
                        getString(
                            R.string.landazo_core_typing_now,
                            counter.typingCounter.toString()
                        )
                }
            }
        }

        // Animations are cancelled only when neither blitz nor typing is available; if either one
        // is still available, they keep running.
        observe(viewModel.realTimeAvailability) { state ->
            if (!state.isBlitzAvailable && !state.isTypingAvailable) {
                realTimeAnimationController?.cancelRealTimeAnimations()
            }
        }

        // In onPause this observer is removed along with the other three.
        observe(viewModel.disableOnlineDotIndicatorLiveData) { disable ->
            requireView().findViewById<View>(R.id.landazo_core_layout_avatar)
                .findViewById<UserOnlineIndicatorView>(
                    R.id.landazo_core_user_online_indicator
                ).visibility = if (disable) View.GONE else View.VISIBLE
        }
    }

    /**
     * Setup order matters here. The layout listener and animation controller exist before
     * loadInitialState triggers emissions, and setupViews attaches the adapter to the RecyclerView
     * before comment data arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a listener registered before this point is forwarded to the layout.
        spotLayoutListener?.let {
            requireView().findViewById<PreConversationLayout>(
                R.id.preConversationContainer
            ).registerSpotLayoutListener(it)
        }
        setupFirstTimeVisibleListener()
        setupAnimationController()
        setupViews()
        viewModel.loadInitialState(
            conversationOptions = ConversationOptions.fromBundle(
                arguments?.getBundle(BUNDLE_CONVERSATION_OPTIONS)
            )
        )
        setupClickListeners()
        applyThemeBackground(
            themeParams,
            requireView().findViewById<PreConversationLayout>(R.id.preConversationContainer),
            requireView().findViewById<RealTimeLayout>(R.id.landazo_core_layout_real_time),
            requireView().findViewById<NotificationCounterTextView>(R.id.landazo_core_notification_counter),
            requireView().findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view),
            requireView().findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view),
            requireView().findViewById<View>(R.id.landazo_core_item_community_question_view)
        )

        // In dark mode the online dot's outer stroke takes the dark theme color, so its ring
        // matches the dark background.
        if (themeParams.isDarkModeEnabled(view.context)) {
            requireView().findViewById<View>(R.id.landazo_core_layout_avatar)
                .findViewById<UserOnlineIndicatorView>(
                    R.id.landazo_core_user_online_indicator
                )
                .setOuterStrokeColor(themeParams.getDarkColor())
        }
    }

    /**
     * Copies only the first content item's text. A comment with no content, null text or
     * whitespace-only text copies nothing.
     */
    private fun copyCommentText(comment: Comment) {
        comment.content.firstOrNull()?.text?.let { text ->
            if (text.isNotBlank()) {
                context?.copyToClipboard(text)
            }
        }
    }

    /**
     * The event is tracked before the login check, so it is recorded even when the user is sent to
     * log in instead of replying. When no login is needed, ConversationActivity opens in reply
     * mode and carries the reply info.
     */
    private fun startReplyFlow(replyCommentInfo: ReplyCommentInfo) {
        viewModel.trackCreateOrReplyMessageEvent(
            TYPE_REPLY,
            replyCommentInfo.replyToId,
            replyCommentInfo.parentId
        )
        context?.let {
            if (viewModel.shouldStartLoginFlowOnAddingComment()) {
                viewModel.startLoginFlow(activityContext = it, themeParams = themeParams)
            } else {
                // postId!! relies on the argument being present, which newInstance ensures.
                startActivity(
                    ConversationActivity.newInstanceForRedirection(
                        context = it,
                        postId = postId!!,
                        action = UserActionEventType.REPLY_COMMENT,
                        replyCommentInfo = replyCommentInfo,
                        themeParams = themeParams,
                        conversationOptions = viewModel.getConversationOptions()
                    )
                )
            }
        }
    }

    /**
     * Uses the same login gate as startReplyFlow; the tracked event carries only the comment type
     * and no ids.
     */
    private fun startAddCommentFlow(
        createCommentInfo: CreateCommentInfo
    ) {
        viewModel.trackCreateOrReplyMessageEvent(TYPE_COMMENT)
        context?.let {
            if (viewModel.shouldStartLoginFlowOnAddingComment()) {
                viewModel.startLoginFlow(activityContext = it, themeParams = themeParams)
            } else {
                startActivity(
                    ConversationActivity.newInstanceForRedirection(
                        context = it,
                        postId = postId!!,
                        action = UserActionEventType.ADD_COMMENT,
                        createCommentInfo = createCommentInfo,
                        themeParams = themeParams,
                        conversationOptions = viewModel.getConversationOptions()
                    )
                )
            }
        }
    }

    /**
     * Unlike add and reply, editing goes straight to CommentCreationActivity with no login check.
     * It also uses requireContext, so it must run while the fragment is attached.
     */
    private fun startEditCommentFlow(
        createCommentInfo: CreateCommentInfo,
        editCommentInfo: EditCommentInfo,
        conversationOptions: ConversationOptions
    ) {
        startActivity(
            CommentCreationActivity.newInstance(
                context = requireContext(),
                postId = postId!!,
                userAction = UserActionEventType.EDIT_COMMENT,
                createCommentInfo = createCommentInfo,
                editCommentInfo = editCommentInfo,
                themeParams = themeParams,
                conversationOptions = conversationOptions
            )
        )
    }

    /**
     * The controller finds the typing, count and blitz views inside realTimeLayout by these ids.
     * Removed typing views are reported to the model, and a blitz tap opens the conversation in
     * blitz mode. It needs the view, so it is built from onViewCreated.
     */
    private fun setupAnimationController() {
        realTimeAnimationController =
            RealTimeAnimationController(
                lifecycle = lifecycle,
                realTimeLayout = requireView().findViewById<RealTimeLayout>(
                    R.id.landazo_core_layout_real_time
                ),
                typingLayoutId = R.id.landazo_core_layout_typing,
                typingViewId = R.id.landazo_core_text_typing_view,
                typingCountViewId = R.id.landazo_core_text_typing_count,
                blitzViewId = R.id.landazo_core_text_blitz,
                onTypingViewRemoved = {
                    viewModel.onRemovedTyping(it)
                },
                onBlitzViewClicked = {
                    openBlitzConversation()
                }
            )
    }

    /**
     * Each observer writes one stream's value into views or the adapter. They are set up once in
     * onCreate.
     */
    private fun observeLiveData() {
        // The user's image fills the avatar. A non-null user id is handed to the adapter, and a
        // null id leaves the adapter unchanged.
        observe(viewModel.userLiveData) { user ->
            val avatarLayout = requireView()
                .findViewById<View>(R.id.landazo_core_layout_avatar)
            avatarLayout.context?.let {
                showAvatarImage(
                    it,
                    user.imageId,
                    avatarLayout.findViewById<ImageView>(R.id.landazo_core_avatar)
                )
            }
            user.id?.let {
                conversationAdapter?.updateCurrentUserId(it)
            }
        }

        viewModel.observeLoginLiveData(this)

        // The brand color tints both the show-comments button and the retry button, and is also
        // passed to the adapter.
        observe(viewModel.brandColorLiveData) {
            conversationAdapter?.addBrandColor(it)
            changeButtonColorDynamically(
                button = requireView().findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments),
                brandColor = it
            )
            changeButtonColorDynamically(
                button = requireView().findViewById<AppCompatButton>(R.id.btnPreConvRetry),
                brandColor = it
            )
        }

        observe(viewModel.publisherNameLiveData) {
            conversationAdapter?.addPublisherName(it)
        }

        observe(viewModel.showAddCommentLiveData) {
            requireView().findViewById<ConstraintLayout>(R.id.landazo_core_layout_add_comment)
                .visibility = if (it) View.VISIBLE else View.GONE
        }

        // A conversation arriving hides any earlier error view, so a successful retry clears the
        // error state set by conversationErrorLiveData.
        observe(viewModel.conversationLiveData) {
            requireView().findViewById<View>(R.id.landazo_core_layout_error).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.landazo_core_text_comments_count).text =
                String.format(COMMENTS_AMOUNT_FORMAT, it.messagesCount)

            context?.let {
                // Header and counter styling depend on dark mode, so they are applied again on
                // every conversation update.
                val isInDarkMode = themeParams.isDarkModeEnabled(it)
                requireView().findViewById<TextView>(R.id.landazo_core_text_view)?.run {
                    viewModel.customizeHeaderTextView(this, isInDarkMode)
                }

                requireView().findViewById<TextView>(R.id.landazo_core_text_comments_count)?.run {
                    viewModel.customizeHeaderCounterTextView(this, isInDarkMode)
                }
            }
        }

        // true hides the add-comment bar and shows the styled disclaimer. false changes no
        // visibility here and only reaches the adapter, which receives the flag either way.
        observe(viewModel.readOnlyLiveData) {
            if (it) {
                requireView().findViewById<ConstraintLayout>(R.id.landazo_core_layout_add_comment)
                    .visibility = View.GONE

                requireView().findViewById<TextView>(R.id.landazo_core_read_only_disclaimer)
                    .visibility = View.VISIBLE

                context?.let {
                    requireView().findViewById<TextView>(
                        R.id.landazo_core_read_only_disclaimer
                    )?.run {
                        viewModel.customizeReadOnlyTextView(
                            this,
                            themeParams.isDarkModeEnabled(it)
                        )
                    }
                }
            }

            conversationAdapter?.setupReadOnly(it)
        }

        // A null guidelines text is ignored; otherwise the text view is set up and the section
        // gets the theme background.
        observe(viewModel.communityGuidelinesLiveData) { communityGuidelinesText ->
            communityGuidelinesText?.let {
                requireView().findViewById<View>(
                    R.id.landazo_core_layout_community_guidelines
                ).apply {
                    val communityTextView =
                        findViewById<TextView>(R.id.landazo_core_text_community_guidelines)
                    viewModel.setupCommunityGuidelinesView(
                        themeParams.isDarkModeEnabled(
                            context
                        ),
                        communityTextView,
                        communityGuidelinesText
                    )
                    applyThemeBackground(themeParams, this)
                }
            }
        }

        // The separator follows the section, so both show or hide together.
        observe(viewModel.showCommunityGuidelinesLiveData) {
            val displayVal = if (it) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.landazo_core_layout_community_guidelines)
                .visibility = displayVal
            requireView().findViewById<View>(R.id.landazo_core_separator_community_guidelines)
                .visibility = displayVal
        }

        // The question view is styled again each time its text changes.
        observe(viewModel.communityQuestionLiveData) {
            requireView().findViewById<View>(
                R.id.landazo_core_item_community_question_view
            ).findViewById<TextView>(R.id.question_lbl).text = it
            customizeCommunityQuestionView()
        }

        observe(viewModel.showCommunityQuestionLiveData) {
            if (it) {
                requireView().findViewById<View>(
                    R.id.landazo_core_item_community_question_view
                ).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(
                    R.id.landazo_core_item_community_question_view
                ).visibility = View.GONE
            }
        }

        observe(viewModel.openUrlInCustomTabLiveData) {
            it.getContentIfNotHandled()?.let {
                context?.let { context -> openChromeCustomTab(context, it) }
            }
        }

        // Two separate streams hide and show the button; the values they emit are ignored.
        observe(viewModel.hideShowMoreCommentsButtonLiveData) {
            requireView().findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments)
                .visibility = View.GONE
        }

        observe(viewModel.showShowMoreCommentsButtonLiveData) {
            requireView().findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments)
                .visibility = View.VISIBLE
        }

        // The text is set first and the styling second; without a context the styling is skipped.
        observe(viewModel.showCommentButtonTextLiveData) {
            requireView().findViewById<TextView>(R.id.landazo_core_button_show_comments).text = it
            context?.let {
                val button = requireView().findViewById<AppCompatButton>(
                    R.id.landazo_core_button_show_comments
                )
                viewModel.customizeShowMoreCommentsButton(
                    button,
                    themeParams.isDarkModeEnabled(it)
                )
            }
        }

        observe(viewModel.sayControlPlaceholderTextLiveData) {
            requireView().findViewById<TextView>(R.id.landazo_core_text_write_comment).text = it
        }

        // An error hides the notifications, the add-comment bar and the show-comments button, and
        // shows the error layout with its retry button.
        observe(viewModel.conversationErrorLiveData) {
            requireView().findViewById<View>(R.id.landazo_core_notification_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.landazo_core_layout_add_comment).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments).visibility = View.GONE
            requireView().findViewById<View>(R.id.landazo_core_layout_error).visibility = View.VISIBLE
        }

        observe(viewModel.shareLinkLiveData) {
            it.getContentIfNotHandled()?.let {
                activity?.showSharedMenu(it)
            }
        }

        // Disabling the SDK hides the whole widget.
        observe(viewModel.sdkDisableErrorLiveData) {
            requireView().findViewById<PreConversationLayout>(R.id.preConversationContainer).visibility = View.GONE
        }

        observe(viewModel.commentVMsLiveData) {
            conversationAdapter?.addCommentVMsForPreConversation(it)
        }

        // Banner data carries the provider, the sizes and an onLoaded callback, and all three go
        // to setupBannerAdsView.
        viewModel.showPreBannerLiveData.observe(
            this,
            Observer { bannerData ->
                setupBannerAdsView(
                    bannerData.adProviderType,
                    bannerData.adSizes,
                    bannerData.onLoaded
                )
            }
        )

        // setupWebViewAd ignores data that arrives while the fragment is not resumed.
        viewModel.showPreWebViewAdsLiveData.observe(
            this,
            Observer { sdkWebViewAdGroupInfoModel ->
                setupWebViewAd(sdkWebViewAdGroupInfoModel)
            }
        )

        viewModel.loadInterstitialLiveData.observe(
            this,
            InterstitialLoadObserver(this)
        )

        // The pair is split into the ad provider and the comment to scroll to after the ad.
        observe(viewModel.showInterstitialViewLiveData) { (providerId, comment) ->
            showInterstitialAd(providerId, comment)
        }

        viewModel.observeErrorHandling(this)

        observe(
            viewModel.commentsMenuLiveData,
            CommentsMenuObserver(this)
        )

        observe(viewModel.showDialog) {
            it.getContentIfNotHandled()?.let { dialogData ->
                context?.let { context ->
                    showAlertDialog(context, dialogData, getThemeId(themeParams, context))
                }
            }
        }

        observe(viewModel.showEditFlow) { event ->
            event.getContentIfNotHandled()?.let { comment ->
                showEditFlow(comment)
            }
        }

        // This stream and hideNotificationViewLiveData only flip visibility; the animated hide
        // goes through closeNotificationLiveData.
        observe(viewModel.showNotificationViewLiveData) {
            requireView().findViewById<View>(R.id.landazo_core_notification_layout).visibility = View.VISIBLE
        }

        observe(viewModel.hideNotificationViewLiveData) {
            requireView().findViewById<View>(R.id.landazo_core_notification_layout).visibility = View.GONE
        }

        // A null content still opens the conversation, just with no comment to scroll to.
        observe(viewModel.navigateToConversationLiveData) { event ->
            openConversation(event.getContentIfNotHandled())
        }

        // The strip's current visibility is handed to the controller together with the icon and
        // the counter.
        observe(viewModel.showNewNotificationViewLiveData) {
            notificationAnimationController.apply {
                startNewNotificationAnimation(
                    requireView().findViewById<ImageView>(R.id.landazo_core_notifications_icon),
                    requireView().findViewById<NotificationCounterTextView>(
                        R.id.landazo_core_notification_counter
                    ),
                    requireView().findViewById<View>(R.id.landazo_core_notification_layout)
                        .visibility
                )
            }
        }

        observe(viewModel.notificationCounterLiveData) { counters ->
            requireView().findViewById<TextView>(
                R.id.landazo_core_notification_counter
            ).text = counters.totalCount
        }

        // Any running new-notification animation is cancelled before the hide, so the two never
        // change the strip at the same time.
        observe(viewModel.closeNotificationLiveData) {
            notificationAnimationController.cancelAnimation()
            animateNotificationHide()
        }

        observe(viewModel.commentModerationMenuLiveData) {
            it.getContentIfNotHandled()?.let {
                context?.let { context ->
                    context.showModerationCommentAction(
                        it,
                        getThemeId(themeParams, context)
                    )
                }
            }
        }

        // The logo is tinted black only in light mode; in dark mode it keeps the drawable's own
        // colors.
        observe(viewModel.openWebLogoLiveData) {
            requireView().findViewById<ImageView>(R.id.landazo_core_logo).setImageDrawable(
                it.logoIcon
            )
            context?.let {
                if (!themeParams.isDarkModeEnabled(it)) {
                    requireView().findViewById<ImageView>(R.id.landazo_core_logo).setColorFilter(
                        ContextCompat.getColor(
                            it,
                            R.color.landazo_core_black
                        )
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.landazo_core_text_add_landazo).text =
                it.poweredByText
        }

        observe(viewModel.showWebViewLiveData) {
            context?.let { context -> openChromeCustomTab(context, it) }
        }

        observe(viewModel.configLiveData) {
            viewModel.setupConfiguration(config = it)
        }

        // Any mode other than DISABLE hides the terms, privacy and branding footer.
        // ENABLE_WITHOUT_TITLE passes both checks, so it also hides the header title and count.
        observe(viewModel.buttonOnlyModeLiveData) {
            if (it != SpotButtonOnlyMode.DISABLE) {
                requireView().findViewById<TextView>(R.id.landazo_core_text_terms).visibility = View.GONE
                requireView().findViewById<View>(R.id.landazo_core_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.landazo_core_text_privacy).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.openweb_logo_and_icon).visibility = View.GONE
            }
            if (it == SpotButtonOnlyMode.ENABLE_WITHOUT_TITLE) {
                requireView().findViewById<TextView>(R.id.landazo_core_text_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.landazo_core_text_comments_count).visibility = View.GONE
            }
        }

        // URLs from the ad manager open through a system ACTION_VIEW intent.
        observe(advertisementManager.openUrlLiveData) { urlString ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
        }
    }

    /**
     * Without a context no styling is applied.
     */
    private fun customizeCommunityQuestionView() {
        context?.let {
            requireView().findViewById<View>(
                R.id.landazo_core_item_community_question_view
            )?.run {
                viewModel.customizeCommunityQuestionTextView(
                    findViewById<TextView>(R.id.question_lbl),
                    themeParams.isDarkModeEnabled(it)
                )
            }
        }
    }

    /**
     * Moves the banner slot to the top of the container, pins the header text 16 dp below it, and
     * then asks the ad manager to load the banner. clone copies the container's current
     * constraints, so only the edges set here change. A NoClassDefFoundError, raised when a class
     * the ad call needs is absent at runtime, is logged and nothing more is done.
     */
    private fun setupBannerAdsView(
        providerType: AdProviderType,
        adSizes: Array<SPAdSize>,
        onLoaded: () -> Unit
    ) {
        try {
            val preConversationContainer =
                view?.findViewById<PreConversationLayout>(R.id.preConversationContainer)
            preConversationContainer?.let { container ->
                activity?.let { activity ->
                    val preConvLayoutConstraintSet = ConstraintSet()
                    preConvLayoutConstraintSet.clone(container)
                    preConvLayoutConstraintSet.connect(
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.TOP,
                        R.id.preConversationContainer,
                        ConstraintSet.TOP,
                        0
                    )
                    // The header's old top constraint is cleared before it is reconnected below
                    // the ad.
                    preConvLayoutConstraintSet.clear(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP
                    )
                    preConvLayoutConstraintSet.connect(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.BOTTOM,
                        convertDpToPx(
                            activity,
                            DEFAULT_MARGIN_16
                        )
                    )
                    preConvLayoutConstraintSet.applyTo(container)

                    // BannerAdLoadListener receives the container, this fragment, the provider,
                    // the sizes and onLoaded.
                    advertisementManager.showBannerAd(
                        activity,
                        requireView().findViewById<FrameLayout>(
                            R.id.landazo_core_publisher_ad_view
                        ),
                        providerType,
                        adSizes,
                        AdTagComponent.PRE_CONV_BANNER,
                        BannerAdLoadListener(
                            container,
                            this,
                            providerType,
                            adSizes,
                            onLoaded
                        )
                    )
                }
            }
        } catch (ex: NoClassDefFoundError) {
            OWLogger.log(OWLogLevel.ERROR, "NoClassDefFoundError: " + ex.message)
        }
    }

    /**
     * scrollToComment defaults to null for a plain open. The count is the last loaded message
     * count, and it is null if no conversation has loaded yet.
     */
    private fun openConversation(scrollToComment: Comment? = null) {
        context?.let {
            val commentsCount = viewModel.conversationLiveData.value?.messagesCount
            startActivityIfLoggedIn(
                intent = ConversationActivity.newInstance(
                    context = it,
                    postId = postId!!,
                    commentsCount = commentsCount,
                    scrollToComment = scrollToComment,
                    themeParams = themeParams,
                    conversationOptions = viewModel.getConversationOptions()
                )
            )
        }
    }

    /**
     * Uses the show-more login rule, which is a separate model check from the add-comment rule
     * used by the reply and add flows.
     */
    private fun startActivityIfLoggedIn(intent: Intent) {
        context?.let {
            if (viewModel.shouldStartLoginFlowOnShowMoreComments()) {
                viewModel.startLoginFlow(activityContext = it, themeParams = themeParams)
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * Same as openConversation, but with the OPEN_BLITZ action and no comment to scroll to.
     */
    private fun openBlitzConversation() {
        context?.let {
            val commentsCount = viewModel.conversationLiveData.value?.messagesCount
            startActivityIfLoggedIn(
                ConversationActivity.newInstance(
                    context = it,
                    postId = postId!!,
                    commentsCount = commentsCount,
                    action = UserActionEventType.OPEN_BLITZ,
                    themeParams = themeParams,
                    conversationOptions = viewModel.getConversationOptions()
                )
            )
        }
    }

    /**
     * Called once per view, from onViewCreated.
     */
    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.landazo_core_text_write_comment)
            .setOnClickListener {
                startAddCommentFlow(createCommentInfo = viewModel.getCreateCommentInfo())
            }
        requireView().findViewById<View>(R.id.landazo_core_layout_avatar)
            .findViewById<ImageView>(R.id.landazo_core_avatar)
            .setOnClickListener {
                activity?.let {
                    viewModel.onMyProfileClicked(
                        context = it,
                        themeParams = themeParams
                    )
                }
            }
        // Touch on the real-time strip is disabled before the model is asked to open more
        // comments.
        requireView().findViewById<AppCompatButton>(R.id.landazo_core_button_show_comments)
            .setOnClickListener {
                realTimeAnimationController?.disableTouch()
                viewModel.onShowMoreButtonClicked(
                    arguments?.getString(BUNDLE_ARG_POST_ID)
                        ?: DEFAULT_POST_ID
                )
            }
        requireView().findViewById<TextView>(R.id.landazo_core_text_terms).setOnClickListener {
            viewModel.onTermsClicked()
        }
        requireView().findViewById<TextView>(R.id.landazo_core_text_privacy).setOnClickListener {
            viewModel.onPrivacyClicked()
        }
        requireView().findViewById<TextView>(R.id.landazo_core_text_add_landazo).setOnClickListener {
            viewModel.onOpenWebBrandClicked()
        }
        requireView().findViewById<AppCompatButton>(R.id.btnPreConvRetry).setOnClickListener {
            viewModel.onRetryButtonClicked()
        }
        // Opens notifications only when both a context and a post id are present.
        requireView().findViewById<View>(R.id.landazo_core_notification_layout).setOnClickListener {
            context?.let { context ->
                postId?.let { postId ->
                    NotificationsActivity.start(
                        context = context,
                        postId = postId,
                        themeParams = themeParams
                    )
                }
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.landazo_core_notification_close)
            .setOnClickListener {
                viewModel.onCloseNotificationClicked()
            }
    }

    // Called from the web ad's JavaScript once its content has loaded.
    @JavascriptInterface
    fun showWebView() {
        // JavaScript interface methods run on a WebView background thread. The ad manager is told
        // about the load there, and all view work moves to the main thread through
        // MainScope().launch.
        advertisementManager.webviewAdDidLoad()

        MainScope().launch {
            // A null webView, as left by hideWebView, makes a late call do nothing.
            if (webView != null) {
                view?.findViewById<PreConversationLayout>(R.id.preConversationContainer)?.let {
                    // The slot is made INVISIBLE before its constraints change; expand then
                    // reveals it.
                    requireView().findViewById<FrameLayout>(
                        R.id.landazo_core_publisher_web_ad_view
                    )?.visibility = View.INVISIBLE

                    // Places the web ad slot 16 dp under the banner slot and the header 16 dp
                    // under the web ad, giving the order banner, web ad, header.
                    val preConvLayoutConstraintSet = ConstraintSet()
                    preConvLayoutConstraintSet.clone(it)
                    preConvLayoutConstraintSet.clear(
                        R.id.landazo_core_publisher_web_ad_view,
                        ConstraintSet.TOP
                    )
                    preConvLayoutConstraintSet.connect(
                        R.id.landazo_core_publisher_web_ad_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_ad_view,
                        ConstraintSet.BOTTOM,
                        convertDpToPx(
                            it.context,
                            DEFAULT_MARGIN_16
                        )
                    )
                    preConvLayoutConstraintSet.clear(R.id.landazo_core_text_view, ConstraintSet.TOP)
                    preConvLayoutConstraintSet.connect(
                        R.id.landazo_core_text_view,
                        ConstraintSet.TOP,
                        R.id.landazo_core_publisher_web_ad_view,
                        ConstraintSet.BOTTOM,
                        convertDpToPx(
                            it.context,
                            DEFAULT_MARGIN_16
                        )
                    )
                    preConvLayoutConstraintSet.applyTo(it)
                    requireView().findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.run {
                        expand(this)
                    }

                    // The visibility listeners are added only after the slot is placed in its new
                    // position; they report once and then remove themselves.
                    requireView().findViewById<FrameLayout>(
                        R.id.landazo_core_publisher_web_ad_view
                    )?.viewTreeObserver?.addOnGlobalLayoutListener(webAdLayoutListener)
                    requireView().findViewById<FrameLayout>(
                        R.id.landazo_core_publisher_web_ad_view
                    )?.viewTreeObserver?.addOnScrollChangedListener(webAdScrollListener)
                }
            }
        }
    }

    // Called from the web ad's JavaScript and when the fragment pauses.
    @JavascriptInterface
    fun hideWebView() {
        // Runs on the main thread, like showWebView. The slot collapses, the bridge is detached
        // and webView is cleared, so any later showWebView does nothing until setupWebViewAd sets
        // a new web view.
        MainScope().launch {
            view?.findViewById<FrameLayout>(R.id.landazo_core_publisher_web_ad_view)?.run {
                collapse(this)
            }
            webView?.removeJavascriptInterface(JS_INTERFACE_NAME)
            webView = null
        }
    }

    /**
     * Acts only while the fragment is resumed and has a context. The slot is emptied first, so a
     * new ad replaces any old one, and a null view from createWebBannerView leaves the slot empty.
     * The web view gets this fragment as a JavaScript object, which is how showWebView and
     * hideWebView get called.
     */
    private fun setupWebViewAd(groupInfo: AdsWebViewData) {
        if (isResumed && context != null) {
            val bannerView = advertisementManager.createWebBannerView(groupInfo)
            val bannerViewGroup =
                requireView().findViewById<ViewGroup>(R.id.landazo_core_publisher_web_ad_view)
            bannerViewGroup?.removeAllViews()
            bannerView?.let {
                applyThemeBackground(themeParams, it)
                webView = it
                it.addJavascriptInterface(this, JS_INTERFACE_NAME)
                val adViewGroup =
                    requireView().findViewById<ViewGroup>(R.id.landazo_core_publisher_web_ad_view)
                adViewGroup?.addView(bannerView)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setupViews() {
        // The list sits inside the widget, so it does not scroll on its own, and item animations
        // are turned off.
        requireView().findViewById<RecyclerView>(R.id.landazo_core_recycler_view).apply {
            adapter = conversationAdapter
            layoutManager = ConversationLayoutManager(this, context)

            isNestedScrollingEnabled = false
            itemAnimator = null
        }
        // Raises the banner slot above its siblings in drawing order.
        requireView().findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)?.bringToFront()

        context?.let {
            requireView().findViewById<TextView>(R.id.landazo_core_text_write_comment).run {
                viewModel.customizeSayControlTextView(
                    this,
                    themeParams.isDarkModeEnabled(it)
                )
            }

            customizeCommunityQuestionView()
        }

        // The cast throws if the view with this id is not an OnlineViewingUsersCounterView.
        onlineViewingUsersCounterView = requireView().findViewById<View>(
            R.id.landazo_core_online_viewing_users
        ) as OnlineViewingUsersCounterView
        onlineViewingUsersCounterView?.configure(viewModel.getOnlineViewingUsersViewModel())
    }

    /**
     * The create info, edit info and options all come from the model at the moment the edit event
     * arrives.
     */
    private fun showEditFlow(comment: Comment) {
        startEditCommentFlow(
            viewModel.getCreateCommentInfo(),
            viewModel.getEditCommentInfo(comment),
            viewModel.getConversationOptions()
        )
    }

    /**
     * A comment with a non-empty parentId is itself a reply: a parentId of "42" gives true, while
     * null or empty gives false.
     */
    private fun replyToComment(comment: Comment) {
        val isReplyToReply = !comment.parentId.isNullOrEmpty()
        startReplyFlow(viewModel.getReplyCommentInfo(comment, isReplyToReply))
    }

    private fun setupFirstTimeVisibleListener() {
        requireView().findViewById<PreConversationLayout>(
            R.id.preConversationContainer
        ).onFirstTimeVisibleForUserListener(preConversationVisibilityListener)
    }

    private fun setupPageViewId() = viewModel.setupPageViewId()

    /** Asks again whether an interstitial should be loaded for this conversation. */
    internal fun retryAdLoad() = viewModel.onLoadInterstitial(postId ?: DEFAULT_POST_ID)

    /**
     * If an ad class is missing at runtime, the error is logged and the conversation opens anyway,
     * so the navigation still happens. Otherwise actionAfterShowingAd opens it after the ad. The
     * cast assumes the fragment is attached to an activity.
     */
    private fun showInterstitialAd(providerId: AdProviderType, comment: Comment) {
        try {
            advertisementManager.showInterstitialAdIdNeed(
                activity = activity as Activity,
                provider = providerId,
                onInterstitialBecomeVisible = { viewModel.onInterstitialAdBecomeVisible() },
                actionAfterShowingAd = { openConversation(comment) }
            )
        } catch (ex: NoClassDefFoundError) {
            OWLogger.log(OWLogLevel.ERROR, "NoClassDefFoundError: " + ex.message)
            openConversation(comment)
        }
    }

    /**
     * Shrinks the notification strip from its current height to 0 over 250 ms on a decelerating
     * curve. On each frame it sets the height and requests layout. At the end it drops its
     * listeners and sets the strip to GONE; starting from height 0, it still ends and hides the
     * strip.
     */
    private fun animateNotificationHide() {
        val animator = ValueAnimator.ofInt(requireView().findViewById<View>(R.id.landazo_core_notification_layout).height, 0).apply {
            interpolator = DecelerateInterpolator()
            duration = NOTIFICATION_ANIMATION_DURATION
        }
        animator.addUpdateListener {
            requireView().findViewById<View>(
                R.id.landazo_core_notification_layout
            ).layoutParams?.apply {
                height = it.animatedValue as Int
                requireView().findViewById<View>(R.id.landazo_core_notification_layout).requestLayout()
            }
        }

        animator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.removeAllUpdateListeners()
                    animator.removeAllListeners()

                    requireView().findViewById<View>(R.id.landazo_core_notification_layout).visibility = View.GONE
                }
            }
        )
        animator.start()
    }
}
