/*
 * Serves as the SDK's entry point: a lazily created singleton that builds the dependency graph on
 * init, holds the delegates and options set by the host app, and hands requests to the injected
 * coroutine scope. Each public asynchronous call first passes through runIfDaggerInitialized,
 * which returns an Error response right away when init has not run. Calls that build screens also
 * wait for an availability result and only build the fragment or intent when that result is true.
 * Conversation ids are encoded and stored as postId, which later feeds view-action callbacks and
 * UI customization. init must come before other calls, and it registers the manager with the
 * process lifecycle to track app open and close.
 */
package landaZo.core

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import landaZo.common.SPViewActionCallbackType
import landaZo.common.SPViewActionsCallbacks
import landaZo.common.SPViewSourceType
import landaZo.common.SpotButtonOnlyMode
import landaZo.common.SpotLayoutListener
import landaZo.common.SpotSSOStartLoginFlowMode
import landaZo.common.ads.SPGoogleAdsProvider
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.customui.CustomizableViewType
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.gif.SpotGiphyProvider
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.Event
import landaZo.common.model.StartSSOResponse
import landaZo.common.model.UserStatusResponse
import landaZo.common.options.ConversationOptions
import landaZo.core.android.di.AndroidModule
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.repository.di.CoreRepositoryModule
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.di.CoreComponent
import landaZo.core.di.DaggerCoreComponent
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.exceptions.GuestUserCannotPostCommentException
import landaZo.core.domain.model.config.Config
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.presentation.flow.conversation.ConversationFragment
import landaZo.core.presentation.flow.preconversation.PreConversationFragment
import landaZo.core.utils.FormatHelper
import landaZo.core.utils.OWApplicationLifecycleListener
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Declared abstract so that the companion can create the sole instance as an anonymous subclass;
 * callers reach it through instance.
 */
abstract class LandaZoSdkManager : LifecycleObserver {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance get the
         * same object.
         */
        private val instanceLazy: Lazy<LandaZoSdkManager> =
            lazy { object : LandaZoSdkManager() {} }

        val instance: LandaZoSdkManager
            get() = instanceLazy.value
    }

    /**
     * Stays null until initDagger builds it. Once it is non-null, later init calls skip rebuilding
     * the graph and re-injecting.
     */
    internal var coreComponent: CoreComponent? = null

    /**
     * The lateinit fields here are filled by injectLandaZo. Reading any of them before init throws
     * UninitializedPropertyAccessException, which is why the public calls check coroutineScope
     * first.
     */
    @Inject
    internal lateinit var applicationLifecycleListener: OWApplicationLifecycleListener

    @Inject
    internal lateinit var coroutineScope: LandaZoCoroutineScope

    @Inject
    internal lateinit var readingEventHelper: ReadingEventHelper

    @Inject
    internal lateinit var realtimeDataService: RealtimeDataService

    @Inject
    internal lateinit var sharedPreferencesProvider: SharedPreferencesProvider

    var enableLandscape: Boolean = false

    var enableCreateCommentNewDesign: Boolean = false

    // Indicates the button-only mode for the SDK
    var buttonOnlyMode: SpotButtonOnlyMode = SpotButtonOnlyMode.DISABLE

    var ssoStartLoginFlowMode: SpotSSOStartLoginFlowMode = SpotSSOStartLoginFlowMode.DEFAULT

    /**
     * Holds the encoded id of the most recent conversation passed to encodeConversationId. It
     * stays null until one of the screen-building methods has produced its result.
     */
    private var postId: String? = null

    // Optional, default is `null`.
    private var loginDelegate: LoginDelegate? = null

    // Optional, default is `null`.
    private var analyticsEventDelegate: AnalyticsEventDelegate? = null

    internal var googleAdsProvider: SPGoogleAdsProvider? = null

    // Default is `null`.
    private var customUIDelegate: CustomUIDelegate? = null

    // Optional, Custom BI properties
    internal var customBIData: Map<String, String>? = null

    // Optional, default is `null`.
    internal var giphyProvider: SpotGiphyProvider? = null

    private var viewActionsCallbacks: SPViewActionsCallbacks? = null

    fun setLoginDelegate(loginDelegate: LoginDelegate) {
        this.loginDelegate = loginDelegate
    }

    fun setAnalyticsEventDelegate(delegate: AnalyticsEventDelegate) {
        this.analyticsEventDelegate = delegate
    }

    fun setGoogleAdsProvider(provider: SPGoogleAdsProvider) {
        this.googleAdsProvider = provider
    }

    fun setCustomUIDelegate(customUIDelegate: CustomUIDelegate) {
        this.customUIDelegate = customUIDelegate
    }

    /**
     * Replaces any earlier map as a whole rather than merging keys.
     */
    fun setCustomBIData(map: Map<String, String>) {
        this.customBIData = map
    }

    fun setGiphyProvider(giphyProvider: SpotGiphyProvider) {
        this.giphyProvider = giphyProvider
    }

    fun setViewActionsCallback(callback: SPViewActionsCallbacks) {
        this.viewActionsCallbacks = callback
    }

    /**
     * Removes every occurrence of the spot id followed by an underscore before encoding. For
     * example, with spot id "sp1", the id "sp1_article" is encoded from "article". The encoded
     * value also overwrites postId as a side effect.
     */
    private fun encodeConversationId(conversationId: String) =
        FormatHelper.encodePostId(conversationId.replace(LocalPreferences.spotId + "_", ""))
            .also {
                setPostId(it)
            }

    /**
     * Runs after the init check. It waits for the availability result and calls getResult only
     * when that result carries true. A false result becomes SPSdkDisabledException, and an error
     * is passed through unchanged. Because getResult runs inside the availability callback, the
     * postId update made by encodeConversationId happens there too, not when the public method is
     * called.
     */
    private fun <T> handleSdkAvailabilityResponse(
        onReceived: (LandaZoResponse<T>) -> Unit,
        getResult: () -> T
    ) {
        runIfDaggerInitialized(onReceived) {
            coroutineScope.waitingSdkAvailabilityResult { response ->
                when (response) {
                    is LandaZoResponse.Success -> {
                        if (response.data) {
                            onReceived(LandaZoResponse.Success(getResult.invoke()))
                        } else {
                            onReceived(LandaZoResponse.Error(SPSdkDisabledException()))
                        }
                    }
                    is LandaZoResponse.Error -> onReceived(LandaZoResponse.Error(response.error))
                }
            }
        }
    }

    /**
     * Reports failure through the caller's own callback, so each public method keeps a single way
     * of returning results whether or not init has run.
     */
    private fun <T> runIfDaggerInitialized(spotResponse: (LandaZoResponse<T>) -> Unit, runMethod: () -> Unit) {
        // coroutineScope stands in for all injected fields, since injectLandaZo sets them together.
        // Without init(), the callback gets an Error synchronously and nothing else runs.
        if (this::coroutineScope.isInitialized.not()) {
            val errorMessage =
                "Please, make sure that you call the LandaZo.init() method before calling another SDK methods"
            OWLogger.log(OWLogLevel.ERROR, errorMessage)
            spotResponse(
                LandaZoResponse.Error(Error(errorMessage))
            )
        } else {
            runMethod()
        }
    }

    private fun setPostId(postId: String) {
        this.postId = postId
    }

    /*
     * Track when user use the sdk.
     * You need to pass selected key-values to be tracked as these specified keys
     */
    internal fun trackEvent(
        type: AnalyticsEventType,
        event: Event
    ) {
        // Does nothing when no analytics delegate has been set.
        analyticsEventDelegate?.trackEvent(type, event)
    }

    fun setUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        // Requires init to have run, because sharedPreferencesProvider is lateinit and is only set
        // by injection.
        sharedPreferencesProvider.saveUseWhiteNavigationColor(useWhiteNavigationColor)
    }

    /*
     * Initialize the sdk with a Spot ID
     * @param appContext application context
     * @param spotId the key given by the provider
     */
    internal fun init(appContext: Context, spotId: String, reInit: Boolean, onInitComplete: ((LandaZoResponse<Config>) -> Unit)? = null) {
        // Dagger must be built before the next two steps, because the lifecycle callbacks and
        // initSDK both use injected fields.
        initDagger(appContext)
        // Observes the whole process, so the start and stop handlers fire when the app as a whole
        // enters or leaves the foreground, not once per screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // A null completion is replaced by a no-op, so initSDK always receives a callback.
        coroutineScope.initSDK(spotId, reInit, onInitComplete ?: {})
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun trackStartUsingApp() {
        // Called on each process ON_START, including the first one after registration.
        coroutineScope.trackAppOpen()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun trackStopUsingApp() {
        // Reading tracking is stopped before the screen-closed and reading events are sent.
        readingEventHelper.stopReading()
        coroutineScope.trackScreenClosed()
        coroutineScope.sendReadingEvent()
    }

    internal fun initDagger(context: Context) {
        // The graph is built only once. Later calls, including a re-init with another context,
        // keep the first component and the objects it injected.
        if (coreComponent == null) {
            coreComponent = DaggerCoreComponent.builder()
                .androidModule(AndroidModule(context))
                .networkModule(NetworkModule())
                .remoteModule(CoreRemoteModule())
                .repositoryModule(CoreRepositoryModule())
                .serviceModule(CoreServiceModule())
                .build()
            coreComponent?.injectLandaZo(this)
        }
    }

    internal fun callViewActionCallback(
        type: SPViewActionCallbackType,
        source: SPViewSourceType
    ) {
        // Passes an empty string when no conversation has been requested yet, since postId is
        // still null.
        viewActionsCallbacks?.callback(type, source, postId.orEmpty())
    }

    internal fun customizeView(
        viewType: CustomizableViewType,
        view: View,
        isDarkModeEnabled: Boolean
    ) {
        // Skips customization when no conversation has been requested. Otherwise the delegate
        // receives the decoded id of the most recently requested conversation.
        postId?.let {
            val conversationId = FormatHelper.decodePostId(it)
            customUIDelegate?.customizeView(viewType, view, isDarkModeEnabled, conversationId)
        }
    }

    internal fun renewSSOAuthentication(userId: String) {
        loginDelegate?.renewSSOAuthentication(userId)
    }

    /**
     * @hide
     */
    @Throws(GuestUserCannotPostCommentException::class)
    internal fun startLoginUIFlow(activityContext: Context) {
        // Without a login delegate a guest cannot be sent to log in, so the call throws instead of
        // returning quietly.
        val loginDelegateSafe = loginDelegate ?: throw GuestUserCannotPostCommentException()
        loginDelegateSafe.startLoginUIFlow(activityContext)
    }

    internal fun shouldDisplayLoginPromptForGuests(): Boolean {
        // Returns false when no delegate is set.
        return loginDelegate?.shouldDisplayLoginPromptForGuests() ?: false
    }

    fun startSSO(secret: String? = null, onCodeAReceived: (LandaZoResponse<StartSSOResponse>) -> Unit) {
        // The optional secret is passed through as is, and the scope's response reaches the caller
        // unchanged.
        runIfDaggerInitialized(onCodeAReceived) {
            coroutineScope.startSSO(secret) {
                onCodeAReceived(it)
            }
        }
    }

    /**
     * Receiving user id from final SSO flow step
     * @param codeB code received from our servers during final SSO flow step
     */
    fun completeSSO(
        codeB: String,
        onSSOCompleted: (LandaZoResponse<String>) -> Unit
    ) {
        runIfDaggerInitialized(onSSOCompleted) {
            coroutineScope.completeSSO(codeB) { completeSSOResponse ->
                if (completeSSOResponse is LandaZoResponse.Success) {
                    // A missing user id becomes an empty string, so a success never carries null.
                    onSSOCompleted(LandaZoResponse.Success(completeSSOResponse.data.userId.orEmpty()))
                } else if (completeSSOResponse is LandaZoResponse.Error) {
                    onSSOCompleted(LandaZoResponse.Error(completeSSOResponse.error))
                }
            }
        }
    }

    @JvmOverloads
    fun getConversationFragment(
        conversationId: String,
        conversationOptions: ConversationOptions,
        onFragmentReceived: (LandaZoResponse<Fragment>) -> Unit
    ) {
        // Encodes the given id, which also replaces postId, and builds the fragment with
        // openedByPublisher set to true and the options' theme.
        handleSdkAvailabilityResponse(onFragmentReceived) {
            return@handleSdkAvailabilityResponse ConversationFragment.newInstance(
                encodedPostId = encodeConversationId(conversationId),
                null,
                userActionEventType = UserActionEventType.OPEN_FROM_PUBLISHER_APP,
                theme = conversationOptions.theme,
                conversationOptions = conversationOptions,
                openedByPublisher = true
            )
        }
    }

    @Suppress("unused")
    fun getConversationIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        onIntentReceived: (LandaZoResponse<Intent>) -> Unit
    ) {
        // Builds the same kind of intent as getCreateCommentIntent; the only difference is that
        // this one leaves openCreateComment unset.
        handleSdkAvailabilityResponse(onIntentReceived) {
            return@handleSdkAvailabilityResponse ConversationActivity.newInstance(
                context,
                encodeConversationId(conversationId),
                0,
                action = UserActionEventType.OPEN_FROM_PUBLISHER_APP,
                themeParams = conversationOptions.theme,
                conversationOptions = conversationOptions,
                openedByPublisher = true
            )
        }
    }

    @Suppress("unused")
    fun getCreateCommentIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        onIntentReceived: (LandaZoResponse<Intent>) -> Unit
    ) {
        // Passes openCreateComment = true, which is the only argument that differs from
        // getConversationIntent.
        handleSdkAvailabilityResponse(onIntentReceived) {
            return@handleSdkAvailabilityResponse ConversationActivity.newInstance(
                context,
                encodeConversationId(conversationId),
                0,
                action = UserActionEventType.OPEN_FROM_PUBLISHER_APP,
                themeParams = conversationOptions.theme,
                conversationOptions = conversationOptions,
                openedByPublisher = true,
                openCreateComment = true
            )
        }
    }

    /**
    @param conversationOptions You can configure the conversation options, see ConversationOptions interface as data containers
    @param layoutListener You can register a SpotLayoutListener to pre conversation widget user interaction, e.g. header click
     */
    @Suppress("unused")
    @JvmOverloads
    fun getPreConversationFragment(
        conversationId: String,
        conversationOptions: ConversationOptions,
        layoutListener: SpotLayoutListener? = null,
        onFragmentReceived: (LandaZoResponse<Fragment>) -> Unit
    ) {
        handleSdkAvailabilityResponse(onFragmentReceived) {
            // Unlike the other builders, this one passes only the encoded id and the options, not
            // the theme or the user action type.
            return@handleSdkAvailabilityResponse PreConversationFragment.newInstance(
                postId = encodeConversationId(conversationId),
                conversationOptions = conversationOptions
            ).apply {
                // The listener is registered only when one is given; passing null leaves the
                // fragment without one.
                layoutListener?.let {
                    this.registerSpotLayoutListener(layoutListener)
                }
            }
        }
    }

    /*
     * Get current user status
     * @param onUserStatusReceived callback includes user status with logged|guest|blocked
     */
    fun userStatus(onUserStatusReceived: (LandaZoResponse<UserStatusResponse>) -> Unit) {
        runIfDaggerInitialized(onUserStatusReceived) {
            // Passes the caller's callback straight to the scope, so results arrive exactly as the
            // scope produces them.
            coroutineScope.getUserStatus(onUserStatusReceived)
        }
    }

    fun logout(onLogoutResult: (LandaZoResponse<Unit>) -> Unit) {
        runIfDaggerInitialized(onLogoutResult) {
            // The result is forwarded unchanged, including errors.
            coroutineScope.logout {
                onLogoutResult(it)
            }
        }
    }

    fun getConversationCounters(
        conversationIds: List<String>,
        onConversationCountersReceived: (LandaZoResponse<Map<String, ConversationCounters>>) -> Unit
    ) {
        runIfDaggerInitialized(onConversationCountersReceived) {
            // Each id is encoded with encodePostId directly. Unlike encodeConversationId, this
            // neither strips the spot prefix nor updates postId.
            coroutineScope.conversationCounters(conversationIds.map { FormatHelper.encodePostId(it) }) {
                // On success each key of the returned map is decoded with decodePostId before
                // delivery, and the counter values are left untouched.
                if (it is LandaZoResponse.Success) {
                    onConversationCountersReceived(
                        LandaZoResponse.Success(
                            it.data.mapKeys { (key, _) -> FormatHelper.decodePostId(key) }
                        )
                    )
                } else {
                    // Errors and any other responses are forwarded without change.
                    onConversationCountersReceived(it)
                }
            }
        }
    }
}
