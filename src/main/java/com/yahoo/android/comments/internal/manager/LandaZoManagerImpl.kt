/*
 * Connects the comments API to the LandaZo SDK. init chooses a spot id and configures the SDK.
 * Once the SDK's background init succeeds, it registers the login delegate and stores the product
 * id that later telemetry and conversation options read. Both launch methods install a view
 * customizer, turn a LaunchConfig into theme, read-only and sort options, and start the Intent the
 * SDK hands back. Each suspend method wraps one SDK callback in suspendCoroutine and resumes with
 * a value or with the SpotException. The startSSO timestamp and the isRenewal flag are shared by
 * startSSO, completeSSO and the delegate's renewal path, so SSO telemetry depends on the order of
 * those calls.
 */
package com.yahoo.android.comments.internal.manager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.android.comments.R
import com.yahoo.android.comments.api.callback.CommentsCallback
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.api.enums.Environment
import com.yahoo.android.comments.api.enums.Orientation
import com.yahoo.android.comments.api.enums.ProductType
import com.yahoo.android.comments.api.enums.SortType
import com.yahoo.android.comments.internal.extension.connectionType
import com.yahoo.android.comments.internal.extension.isConnected
import com.yahoo.android.comments.internal.extension.isDebuggable
import com.yahoo.android.comments.internal.extension.scanForActivity
import com.yahoo.android.comments.internal.fragment.HeadlessLoginFragment
import com.yahoo.android.comments.internal.tracking.AnalyticsTrackerFactory
import com.yahoo.android.comments.internal.tracking.TelemetryUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.runBlocking
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.configuration.AdditionalConfiguration
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.customui.CustomizableViewType
import landaZo.common.exceptions.SPNoInternetConnectionException
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.exceptions.SPServerErrorException
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.Article
import landaZo.common.options.ConversationOptions
import landaZo.common.options.ReadOnlyMode
import landaZo.common.options.theme.LandaZoThemeMode
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.common.sort.LandaZoSortOption
import landaZo.common.UserStatus
import landaZo.sdk.LandaZo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Forwards the comments API to the LandaZo SDK. Each suspend function resumes its continuation from
 * the single matching callback. The class keeps the spotId and productId set at init, plus the SSO
 * timing and renewal state shared by startSSO, completeSSO and the login delegate.
 */
internal class LandaZoManagerImpl(
    private val alertManager: AlertManager,
    private val analyticsTrackerFactory: AnalyticsTrackerFactory,
) : LandaZoManager {

    /**
     * Elapsed-realtime milliseconds taken when startSSO last ran. completeSSO subtracts it too, so
     * its reported duration covers both SSO steps. Until startSSO first runs it stays 0, and a
     * duration computed from it is then the full elapsed realtime.
     */
    var startSSO: Long = 0L
    /**
     * Only the login delegate's renewal callback sets this to true. completeSSO clears it on both
     * success and failure, so any startSSO telemetry logged in between reports a renewal.
     */
    var isRenewal = false
    /**
     * Stays null until init assigns it. When it is null, renewSSO logs failure telemetry instead
     * of notifying anything.
     */
    private var authManager: AuthManager? = null
    /**
     * Stays empty until the SDK reports a successful init. Until then, telemetry carries an empty
     * product id, and buildConversationOptions can only fall back to that empty value.
     */
    private var productId = ""
    /**
     * Resolved at the start of init and then read by init telemetry, init failure telemetry and
     * the offline telemetry in launchCommentsActivity.
     */
    private var spotId = ""

    override fun init(
        context: Context,
        initConfig: InitConfig,
        authManager: AuthManager,
    ) {
        // Stored before LandaZo.init so that renewSSO, reached through the login delegate, can use
        // it.
        this.authManager = authManager

        // Resolved before any SDK call, because LandaZo.init and both init callbacks read it.
        spotId = resolveSpotId(initConfig)

        // Taken before the configuration calls, so the reported init time runs from here until one
        // of the SDK callbacks fires.
        val startTime = SystemClock.elapsedRealtime()
        // NOTE: Adding this AdditionalConfiguration to use EncryptedSharedPreferences instead of Standard ones
        LandaZo.setAdditionalConfigurations(listOf(AdditionalConfiguration.USE_ENCRYPTED_SHARED_PREFERENCES))
        Log.d("CommentsSDK", "Init: using EncryptedSharedPreferences")
        // NOTE: Logging whether EncryptedSharedPreferences are in use
        TelemetryUtils.logUsingEncryptedSharedPreferences(!initConfig.useOpenWebEncryption())
        // Only the chosen spot id is logged, never any auth data.
        Log.d("CommentsSDK", "initCommentsSDK: $spotId")
        // The SDK initialises in the background and reports through the callback object below.
        // Work that needs a ready SDK, such as the login delegate, productId and the landscape and
        // design flags, happens only in onSuccess.
        LandaZo.init(
            context,
            spotId,
            object : SpotVoidCallback {
                override fun onSuccess() {
                    // Duration example: a start of 1000 ms and a callback at 1350 ms give 350 ms.
                    // The same difference goes to telemetry, the log and the performance params.
                    val endTime = SystemClock.elapsedRealtime()
                    Log.d("CommentsSDK", "onSuccess. OpenWeb SDK background init time was: ${endTime - startTime}")
                    TelemetryUtils.logLandaZoInitStatus(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                        spotId = spotId,
                        backgroundInitTime = endTime - startTime,
                    )
                    // Registers the login delegate and stores productId. If init fails, neither is
                    // set up, so renewal requests never reach renewSSO and productId stays empty.
                    onInitialized(context, initConfig)
                    PerformanceUtil.setExtraCustomParams("OpenWebSDKBackgroundInit", endTime - startTime)
                }

                override fun onFailure(exception: SpotException) {
                    val endTime = SystemClock.elapsedRealtime()
                    Log.d("CommentsSDK", "onFailure. OpenWeb SDK background init time was: ${endTime - startTime}")
                    // Clears the shared initialized flag on CommentsSDK, so it records that init
                    // failed.
                    CommentsSDK.initialized = false
                    // No-connection failures go to their own telemetry event, which also records
                    // whether the device is connected and the connection type. Every other
                    // exception is logged as a generic init failure together with its duration.
                    if (exception is SPNoInternetConnectionException) {
                        TelemetryUtils.logLandaZoNoInternetConnection(
                            landaZoSDKEvent = "landaZoInitEvent",
                            exception = exception,
                            spotId = spotId,
                            backgroundInitTime = endTime - startTime,
                            isConnected = context.isConnected(),
                            connectionType = context.connectionType(),
                        )
                    } else {
                        TelemetryUtils.logLandaZoInitStatus(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                            spotId = spotId,
                            backgroundInitTime = endTime - startTime,
                        )
                    }
                    // Throwing the exception into a catch lets one block handle every case.
                    // Debuggable builds rethrow it out of the SDK callback, so it crashes visibly
                    // during development. Other builds send it to YCrashManager, except
                    // no-connection errors, and then write it to the error log.
                    val debuggable = context.isDebuggable()
                    try {
                        throw exception
                    } catch (e: Exception) {
                        if (debuggable) throw e
                        if (e !is SPNoInternetConnectionException) {
                            YCrashManager.logHandledException(e)
                        }
                        Log.e("CommentsSDK", e.message, e)
                    }
                }
            },
        )
    }

    /**
     * Called at the start of both launch methods, so the delegate captures the context and
     * launchConfig of the launch being opened.
     */
    override fun initUI(
        context: Context,
        launchConfig: LaunchConfig,
    ) {
        LandaZo.setCustomUIDelegate(
            object : CustomUIDelegate {
                override fun customizeView(
                    viewType: CustomizableViewType,
                    view: View,
                    isDarkModeEnabled: Boolean,
                    postId: String,
                ) {
                    // This first pass sets fonts only: bold for the navigation title, and regular
                    // font plus link color for the guidelines text. The as? casts skip views that
                    // are not TextViews instead of throwing.
                    when (viewType) {
                        CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW -> {
                            (view as? TextView)?.typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_bold)
                        }

                        CustomizableViewType.COMMUNITY_GUIDELINES_TEXT_VIEW -> {
                            (view as? TextView)?.apply {
                                typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                                setLinkTextColor(ContextCompat.getColor(context, R.color.comments_sdk_link_text_color))
                            }
                        }

                        else -> {
                            // Do nothing, we don't want to override any other Text View
                        }
                    }
                    // Read-only texts are replaced only when a message is set. With a null or
                    // empty message, the SDK's own text and font stay.
                    if (!launchConfig.readOnlyModeMessage.isNullOrEmpty()) {
                        when (viewType) {
                            CustomizableViewType.READ_ONLY_TEXT_VIEW -> {
                                (view as? TextView)?.apply {
                                    typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                                    text = launchConfig.readOnlyModeMessage
                                }
                            }

                            CustomizableViewType.EMPTY_STATE_READ_ONLY_TEXT_VIEW -> {
                                (view as? TextView)?.apply {
                                    typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                                    text = launchConfig.readOnlyModeMessage
                                }
                            }

                            else -> {
                                // Do nothing, we don't want want to handle text for any other view
                            }
                        }
                    }
                    // This runs after the font pass above, so when a title is set the navigation
                    // title ends up in the regular font with that text, replacing the bold font.
                    // Without a title it keeps the bold font and the SDK's text.
                    if (!launchConfig.conversationTitle.isNullOrEmpty()) {
                        if (view is TextView && viewType == CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW) {
                            (view).typeface = ResourcesCompat.getFont(context, R.font.yahoo_sans_regular)
                            (view).text = launchConfig.conversationTitle
                        }
                    }
                }
            },
        )
    }

    /**
     * Any status other than Guest counts as logged in. A failure reaches the caller as the
     * SpotException thrown by this suspend call. suspendCoroutine allows only one resume per call.
     */
    override suspend fun isLoggedIn(): Boolean =
        suspendCoroutine { continuation ->
            LandaZo.getUserLoginStatus(
                object : SpotCallback<UserStatus> {
                    override fun onSuccess(response: UserStatus) {
                        TelemetryUtils.logLandaZoGetUserStatus(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                            userStatus = response,
                        )
                        Log.d("CommentsSDK", "onSuccess: $response")
                        val result = (response != UserStatus.Guest)
                        continuation.resume(result)
                    }

                    // The continuation is resumed before the failure telemetry is logged. Only the
                    // exception's message is written to the log.
                    override fun onFailure(exception: SpotException) {
                        Log.e("CommentsSDK", "onFailureAuth: " + exception.message)
                        continuation.resumeWithException(exception)
                        TelemetryUtils.logLandaZoGetUserStatus(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                        )
                    }
                },
            )
        }

    override fun launchCommentsActivity(
        context: Context,
        launchConfig: LaunchConfig,
    ) {
        // Logs the connection type before the offline check, so the log also shows launches that
        // end in the error alert.
        Log.d("CommentsSDK", "launchCommentsActivity: " + context.connectionType())

        // The offline check runs before any SDK work. The alert's retry action calls this method
        // again with the same arguments, so each retry checks connectivity again and may show the
        // alert again.
        if (!context.isConnected()) {
            alertManager.showErrorAlert(context) {
                launchCommentsActivity(context, launchConfig)
            }
            TelemetryUtils.logLandaZoNoInternetConnection(
                landaZoSDKEvent = "landaZoLaunchConversationEvent",
                spotId = spotId,
                isConnected = context.isConnected(),
                connectionType = context.connectionType(),
            )
            return
        }

        // The view customizer is installed before the intent is requested, so the conversation
        // screen finds it when it builds its views.
        initUI(context, launchConfig)
        val params = buildThemeParams(context)

        // Read-only mode, sort and theme are each mapped from the public config types to SDK types
        // before the options are assembled.
        val readOnlyMode = resolveReadOnlyMode(launchConfig)
        val sortType = resolveSortOption(launchConfig)
        val conversationOptions = buildConversationOptions(launchConfig, readOnlyMode, sortType, params)

        // The SDK builds the conversation Intent asynchronously. The screen is started only from
        // onSuccess, and the offline check above is the only synchronous early exit.
        LandaZo.getConversationIntent(
            context,
            launchConfig.conversationId,
            conversationOptions,
            object : SpotCallback<Intent> {
                override fun onSuccess(response: Intent) {
                    TelemetryUtils.logLandaZoLaunchConversation(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                        isCompose = false,
                        productId = productId,
                        conversationId = launchConfig.conversationId,
                    )
                    // The analytics delegate is rebuilt from this launchConfig on each successful
                    // launch, just before the screen starts.
                    LandaZo.setAnalyticsEventDelegate(analyticsTrackerFactory.build(launchConfig))
                    // When an Activity can be found behind the context, the screen starts from it.
                    // Otherwise FLAG_ACTIVITY_NEW_TASK is added, because Android requires it when
                    // starting an activity from a non-Activity context.
                    context.scanForActivity()?.let {
                        it.startActivity(response)
                    } ?: run {
                        response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(response)
                    }
                }

                override fun onFailure(exception: SpotException) {
                    TelemetryUtils.logLandaZoLaunchConversation(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                        exception = exception,
                        isCompose = false,
                        productId = productId,
                        conversationId = launchConfig.conversationId,
                    )
                    // Only the log tag text differs between these branches. Telemetry above has
                    // already recorded the full exception.
                    when (exception) {
                        is SPServerErrorException -> Log.e("CommentsSDK", "onFailureLaunch: SPServerErrorException - " + exception.message)
                        is SPNoInternetConnectionException -> Log.e("CommentsSDK", "onFailureLaunch: SPNoInternetConnectionException - " + exception.message)
                        is SPSdkDisabledException -> Log.e("CommentsSDK", "onFailureLaunch: SPSdkDisabledException - " + exception.message)
                        else -> Log.e("CommentsSDK", "onFailureLaunch: SpotException - " + exception.message)
                    }
                    // Uses the same rethrow-or-report handling as the init failure: debuggable
                    // builds rethrow, and other builds report to YCrashManager except for
                    // no-connection errors.
                    val debuggable = context.isDebuggable()
                    try {
                        throw exception
                    } catch (e: Exception) {
                        if (debuggable) throw e
                        if (e !is SPNoInternetConnectionException) {
                            YCrashManager.logHandledException(e)
                        }
                        Log.e("CommentsSDK", e.message, e)
                    }
                }
            },
        )
    }

    /**
     * Builds the options the same way as launchCommentsActivity but requests the compose screen.
     * It has no up-front connectivity check. Its failure path logs telemetry and the exception
     * type only, with no rethrow or crash report.
     */
    override fun launchWriteAComment(
        context: Context,
        launchConfig: LaunchConfig,
    ) {
        initUI(context, launchConfig)
        val params = buildThemeParams(context)
        val readOnlyMode = resolveReadOnlyMode(launchConfig)
        val sortType = resolveSortOption(launchConfig)
        val conversationOptions =
            buildConversationOptions(
                launchConfig,
                readOnlyMode,
                sortType,
                params,
            )
        // The Intent comes back asynchronously. Success starts it from the host Activity when one
        // exists, otherwise as a new task, matching launchCommentsActivity.
        LandaZo.getCreateCommentIntent(
            context,
            launchConfig.conversationId,
            conversationOptions,
            object : SpotCallback<Intent> {
                // Telemetry marks this launch with isCompose = true to tell it apart from
                // opening the conversation.
                override fun onSuccess(response: Intent) {
                    TelemetryUtils.logLandaZoLaunchConversation(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                        isCompose = true,
                        productId = productId,
                        conversationId = launchConfig.conversationId,
                    )
                    LandaZo.setAnalyticsEventDelegate(analyticsTrackerFactory.build(launchConfig))
                    context.scanForActivity()?.let {
                        it.startActivity(response)
                    } ?: run {
                        response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(response)
                    }
                }

                override fun onFailure(exception: SpotException) {
                    TelemetryUtils.logLandaZoLaunchConversation(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                        exception = exception,
                        isCompose = true,
                        productId = productId,
                        conversationId = launchConfig.conversationId,
                    )
                    when (exception) {
                        is SPServerErrorException -> Log.e("CommentsSDK", "onFailureLaunch: SPServerErrorException - " + exception.message)
                        is SPNoInternetConnectionException -> Log.e("CommentsSDK", "onFailureLaunch: SPNoInternetConnectionException - " + exception.message)
                        is SPSdkDisabledException -> Log.e("CommentsSDK", "onFailureLaunch: SPSdkDisabledException - " + exception.message)
                        else -> Log.e("CommentsSDK", "onFailureLaunch: SpotException - " + exception.message)
                    }
                }
            },
        )
    }

    /**
     * Returns true on success and throws the SpotException on failure, so this method never
     * returns false.
     */
    override suspend fun logout(): Boolean =
        suspendCoroutine { continuation ->
            LandaZo.logout(
                object : SpotVoidCallback {
                    override fun onSuccess() {
                        TelemetryUtils.logLandaZoLogout(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                        )
                        continuation.resume(true)
                    }

                    override fun onFailure(exception: SpotException) {
                        TelemetryUtils.logLandaZoLogout(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                        )
                        continuation.resumeWithException(exception)
                    }
                },
            )
        }

    /**
     * Records the start time before calling the SDK, so both this callback and completeSSO measure
     * from it. The result is the response's codeA when success is set and null otherwise. SDK
     * failures are thrown to the caller.
     */
    override suspend fun startSSO(): String? =
        suspendCoroutine { continuation ->
            startSSO = SystemClock.elapsedRealtime()
            LandaZo.startSSO(
                object : SpotCallback<StartSSOResponse> {
                    override fun onSuccess(response: StartSSOResponse) {
                        TelemetryUtils.logLandaZoSSO(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                            isRenewal = isRenewal,
                            requestDuration = SystemClock.elapsedRealtime() - startSSO,
                        )
                        Log.i("CommentsSDK", "onSuccess: StartSSO $response")
                        // A response that arrives in onSuccess but has success false still logs
                        // SUCCESS telemetry, yet resolves to null, so callers must handle null as
                        // well as exceptions.
                        if (response.success) {
                            continuation.resume(response.codeA)
                        } else {
                            continuation.resume(null)
                        }
                    }

                    override fun onFailure(exception: SpotException) {
                        TelemetryUtils.logLandaZoSSO(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                            isRenewal = isRenewal,
                            requestDuration = SystemClock.elapsedRealtime() - startSSO,
                        )
                        // A failure feeds two telemetry events: the timed SSO event and a separate
                        // start-step event. Both carry the current renewal flag.
                        TelemetryUtils.logSSOStartEvent(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                            isRenewal = isRenewal,
                        )
                        Log.e("CommentsSDK", "onFailure StartSSO: ${exception.message}")
                        continuation.resumeWithException(exception)
                    }
                },
            )
        }

    /**
     * Measures its duration from the startSSO timestamp, so it belongs after startSSO. Both
     * outcomes clear isRenewal, so the next SSO is reported as a fresh one unless the delegate
     * sets the flag again.
     */
    override suspend fun completeSSO(token: String?): Boolean =
        suspendCoroutine { continuation ->
            LandaZo.completeSSO(
                token,
                object : SpotCallback<String> {
                    override fun onSuccess(response: String) {
                        Log.i("CommentsSDK", "onSuccess: CompleteSSO $response")
                        TelemetryUtils.logLandaZoSSO(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                            isRenewal = isRenewal,
                            requestDuration = SystemClock.elapsedRealtime() - startSSO,
                        )
                        // The flag is cleared after the success telemetry has read it, so this
                        // event still reports whether it was a renewal.
                        isRenewal = false
                        continuation.resume(true)
                    }

                    override fun onFailure(exception: SpotException) {
                        TelemetryUtils.logLandaZoSSO(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                            isRenewal = isRenewal,
                            requestDuration = SystemClock.elapsedRealtime() - startSSO,
                        )
                        TelemetryUtils.logSSOCompleteEvent(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            exception = exception,
                            isRenewal = isRenewal,
                        )
                        Log.e("CommentsSDK", "onFailure CompleteSSO: ${exception.message}")
                        // The token itself is not logged, only whether one was supplied
                        Log.e("CommentsSDK", "onFailure: token " + if (token.isNullOrEmpty()) "missing" else "present")
                        // Cleared after both failure events have read it, then the exception is
                        // thrown to the caller.
                        isRenewal = false
                        continuation.resumeWithException(exception)
                    }
                },
            )
        }

    /**
     * Each count is comments plus replies: for example, 12 comments and 3 replies give 15. Only
     * keys in the SDK response appear in the result, and keys whose value is null are skipped, so
     * a missing id is absent rather than mapped to 0.
     */
    override suspend fun getCommentsCount(ids: List<String>): Map<String, Int> =
        suspendCoroutine { continuation ->
            LandaZo.getConversationCounters(
                ids,
                object : SpotCallback<Map<String, ConversationCounters>> {
                    override fun onSuccess(response: Map<String, ConversationCounters>) {
                        val totalComments: MutableMap<String, Int> = mutableMapOf()
                        for (key in response.keys) {
                            response[key]?.also {
                                Log.d("TotalCount", "== CommentsCount  " + it.comments)
                                Log.d("TotalCount", "== Comments Replies " + it.replies)
                                totalComments[key] = it.replies + it.comments
                            }
                        }
                        // Telemetry receives the summed per-id map, not the raw counters.
                        TelemetryUtils.logLandaZoFetchCount(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                            productId = productId,
                            conversationIds = totalComments,
                        )
                        continuation.resume(totalComments)
                    }

                    override fun onFailure(exception: SpotException) {
                        // The failure telemetry carries no ids or counts, only the product id and
                        // the exception path.
                        TelemetryUtils.logLandaZoFetchCount(
                            spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.FAILURE,
                            productId = productId,
                        )
                        Log.e("CommentsSDK", "onFailure: ${exception.message}")
                        continuation.resumeWithException(exception)
                    }
                },
            )
        }

    /**
     * Try not to use this method, because getCommentsCount is a suspend function that is called using runBlocking so
     * it pauses the current thread until proper response from the server is encountered which is not suitable.
     */
    @WorkerThread
    @Throws(InterruptedException::class)
    override fun getCommentsCountCallback(
        conversationId: String,
        callback: CommentsCallback,
    ) {
        // runBlocking blocks the calling thread until the SDK answers. @WorkerThread marks that
        // this must not run on the main thread.
        runBlocking {
            try {
                // An id missing from the result map yields 0 rather than an error. Any Exception
                // from the suspend call, including the SpotException, goes to onFailure instead of
                // propagating.
                val total = getCommentsCount(listOf(conversationId))[conversationId] ?: 0
                callback.onSuccess(total)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }
    }

    private fun buildConversationOptions(
        launchConfig: LaunchConfig,
        readOnlyMode: ReadOnlyMode,
        sortType: LandaZoSortOption,
        params: LandaZoThemeParams,
    ): ConversationOptions {
        val trackingConfig = launchConfig.trackingConfig
        // A non-blank tracking productId wins. An empty or whitespace-only one falls back to the
        // productId stored at init: for example, " " falls back to the init value.
        val productIdValue =
            if (trackingConfig.productId.isNotBlank()) {
                trackingConfig.productId
            } else {
                productId
            }
        // These three keys are passed to the SDK as custom BI data on every launch. Page type and
        // partner id are copied as given.
        val extraData =
            hashMapOf(
                "page_type" to trackingConfig.pageType,
                "partner_id" to trackingConfig.partnerId,
                "product_id" to productIdValue,
            )

        // The article header is always hidden. The article is identified by contentUrl and
        // section, and the theme, read-only mode and initial sort come from the helpers below.
        val conversationOptions =
            ConversationOptions.Builder()
                .addTheme(params)
                .setDisplayArticleHeader(false)
                .configureArticle(Article(launchConfig.contentUrl))
                .configureArticleSection(launchConfig.section)
                .setCustomBiData(extraData)
                .setReadOnly(readOnlyMode)
                .setInitialSort(sortType)
                .build()
        return conversationOptions
    }

    private fun buildThemeParams(context: Context): LandaZoThemeParams {
        // In Kotlin, infix `and` binds tighter than `==`, so the night bits are masked before the
        // comparison. Night-no or undefined values give the light theme.
        val isDarkMode = context.resources.configuration.uiMode and UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES
        // The first argument is always true; only the mode follows the system night setting.
        val params =
            LandaZoThemeParams(
                true,
                if (isDarkMode) LandaZoThemeMode.DARK else LandaZoThemeMode.LIGHT,
            )
        return params
    }

    /**
     * Maps the public enum onto the SDK's own enum. Any value other than Enable or Disable becomes
     * DEFAULT.
     */
    private fun resolveReadOnlyMode(launchConfig: LaunchConfig) =
        when (launchConfig.readOnlyMode) {
            com.yahoo.android.comments.api.enums.ReadOnlyMode.Enable -> ReadOnlyMode.ENABLE
            com.yahoo.android.comments.api.enums.ReadOnlyMode.Disable -> ReadOnlyMode.DISABLE
            else -> ReadOnlyMode.DEFAULT
        }

    /**
     * NEWEST and OLDEST map directly, and every other sort type falls back to BEST.
     */
    private fun resolveSortOption(launchConfig: LaunchConfig) =
        when (launchConfig.sortType) {
            SortType.SORT_NEWEST -> LandaZoSortOption.NEWEST
            SortType.SORT_OLDEST -> LandaZoSortOption.OLDEST
            else -> LandaZoSortOption.BEST
        }

    /**
     * Test-notification or migration-verification configs take priority over environment and
     * product type. testNotifications() is compared with == true, so a null result counts as
     * false. Otherwise staging and every other environment each choose one of two ids by product
     * type.
     */
    private fun resolveSpotId(initConfig: InitConfig): String {
        return if (initConfig.testNotifications() == true || initConfig.verifyMigration) {
            "sp_fNHwV4ON"
        } else {
            if (initConfig.environment() == Environment.STAGING) {
                if (initConfig.productType == ProductType.Aol) {
                    "sp_vDfyj4wP"
                } else {
                    "sp_n93tLsKu"
                }
            } else {
                if (initConfig.productType == ProductType.Aol) {
                    "sp_IjnMf2Jd"
                } else {
                    "sp_Rba9aFpG"
                }
            }
        }
    }

    /**
     * Called only from init's success callback, after the SDK is ready.
     */
    private fun onInitialized(
        context: Context,
        initConfig: InitConfig,
    ) {
        // Logs the auth manager set at the start of init, so the log shows whether it was present
        // when init finished.
        Log.d("CommentsSDK", "onInitialized: $authManager")
        // The suppression configuration is applied only when the override returns true. A null or
        // false result leaves it unset.
        if (initConfig.overrideQSPSuppressionInUserProfile() == true) {
            LandaZo.setAdditionalConfigurations(listOf(AdditionalConfiguration.SUPPRESS_FINMB_FILTER))
            Log.d("CommentsSDK", "onInitialized: overriding suppression")
        }
        // Registered only after a successful init. startLoginUIFlow hands login to the headless
        // login fragment, using the activity context the SDK supplies.
        LandaZo.setLoginDelegate(
            object : LoginDelegate {
                override fun startLoginUIFlow(activityContext: Context) {
                    HeadlessLoginFragment.startLoginFlow(activityContext)
                    Log.i("CommentsSDK", "startLoginUIFlow:")
                }

                // Sets isRenewal before logging and before calling renewSSO, so this event and any
                // later startSSO or completeSSO telemetry report a renewal until completeSSO
                // clears the flag.
                override fun renewSSOAuthentication(userId: String) {
                    Log.i("CommentsSDK", "renewSSOAuthentication: $userId")
                    isRenewal = true
                    TelemetryUtils.logLandaZoSSO(
                        spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS,
                        isRenewal = isRenewal,
                    )
                    renewSSO(isRenewal)
                }
            },
        )
        // productId is stored only here, so every use before a successful init sees an empty
        // string.
        productId = initConfig.productId
        LandaZo.setEnableCreateCommentNewDesign(true)
        LandaZo.setUseWhiteNavigationColor(true)
        // Landscape is enabled for every orientation setting except LANDSCAPE_DISABLED.
        LandaZo.setEnableLandscape(isLandscapeAllowed(initConfig))
    }

    private fun isLandscapeAllowed(initConfig: InitConfig) = initConfig.orientation != Orientation.LANDSCAPE_DISABLED

    /**
     * Passes the renewal flag to authManager.onUserStatusChanged. The null check also decides the
     * telemetry status: success when a manager is present, failure otherwise.
     */
    private fun renewSSO(renewal: Boolean) {
        if (authManager != null) {
            Log.i("CommentsSDK", "renewSSO: renewing...")
            TelemetryUtils.logNullAuthManager(spotVoidCallbackStatus = TelemetryUtils.SpotVoidCallBackStatus.SUCCESS)
            authManager?.onUserStatusChanged(renewal)
        } else {
            Log.e("CommentsSDK", "renewSSO: auth-manager was NULL logging telemetry")
            TelemetryUtils.logNullAuthManager(TelemetryUtils.SpotVoidCallBackStatus.FAILURE, true)
        }
    }
}
