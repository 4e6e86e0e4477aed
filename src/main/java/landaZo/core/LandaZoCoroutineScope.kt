/*
 * Exposes the SDK's entry points as fire-and-forget calls. Most of them launch a coroutine on the
 * main dispatcher, move the work to IO through execute, and return results through callbacks.
 * initSDK prepares local preferences, stores the spot id and starts the config load, whose outcome
 * becomes the shared sdkEnable flag; the SSO calls await that flag and stop unless it is true.
 * getConfig and the SSO gate depend on the spot id and flag that initSDK sets, so calls made
 * earlier see the stored spot id or a null flag. Anything thrown inside execute is caught, HTTP
 * errors are reported as error events, and an optional failure callback runs.
 */
package landaZo.core

import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import landaZo.common.UserStatus
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.model.UserStatusResponse
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.usecase.CompleteSSOUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConversationCountersUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.LoadAdIdUseCase
import landaZo.core.domain.usecase.LogoutUseCase
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.StartSSOUseCase
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Acts as its own CoroutineScope, so every launch and async here is a child of job and starts on
 * the main dispatcher unless given another context.
 */
internal class LandaZoCoroutineScope @Inject constructor(
    private val startSSOUseCase: StartSSOUseCase,
    private val completeSSOUseCase: CompleteSSOUseCase,
    private val getConfigUseCase: GetConfigUseCase,
    private val getConversationCountersUseCase: GetConversationCountersUseCase,
    private val sendEventUseCase: SendEventUseCase,
    private val sendErrorEventUseCase: SendErrorEventUseCase,
    private val errorEventCreator: ErrorEventCreator,
    private val logoutUseCase: LogoutUseCase,
    private val userUseCase: GetUserUseCase,
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val loadAdIdUseCase: LoadAdIdUseCase,
    private val dispatchersProvider: DispatchersProvider,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase,
    private val additionalConfigurationProvider: AdditionalConfigurationProvider
) : CoroutineScope {

    /**
     * Written by initSDK and initializeConfig and read by the SSO calls, which may run on other
     * threads. It stays null until initSDK is first called, and the SSO calls treat null the
     * same as disabled.
     */
    @Volatile
    internal var sdkEnable: Deferred<Boolean>? = null
    /**
     * Set once initializeConfig has sent APP_INITIALIZED; trackAppOpen checks it, so an open
     * tracked before the first config load finishes is dropped, not queued.
     */
    private var wasAppInitializeEventSend = false
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext =
        dispatchersProvider.main + job

    fun startSSO(secret: String? = null, onCodeAReceived: (LandaZoResponse<StartSSOResponse>) -> Unit) {
        execute({
            // A null or false flag logs an error and skips the request without calling back; a
            // flag still loading suspends here until the config result is known. If the awaited
            // load failed with an exception, await rethrows it into execute, which has no failure
            // callback here, so the caller hears nothing.
            if (sdkEnable?.await() != true) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "The LandaZo SDK was disabled. " +
                        "Please, please contact VENDOR team via mobile@vendor.example"
                )
                return@execute
            }
            val response = startSSOUseCase.execute(
                StartSSOUseCase.InParams(
                    "default", secret
                )
            )
            // Execute runs the body on IO, so the callback is moved back to main.
            withContext(dispatchersProvider.main) {
                onCodeAReceived(response)
            }
        })
    }

    /**
     * Uses the same gate as startSSO and likewise never calls back when the SDK is disabled.
     */
    fun completeSSO(codeB: String, onSSOCompleted: (LandaZoResponse<CompleteSSOResponse>) -> Unit) {
        execute({
            if (sdkEnable?.await() != true) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "The LandaZo SDK was disabled. " +
                        "Please, please contact VENDOR team via mobile@vendor.example"
                )
                return@execute
            }
            val response = completeSSOUseCase.execute(codeB)
            withContext(dispatchersProvider.main) {
                onSSOCompleted(response)
            }
        })
    }

    /**
     * The placeholder flag is installed before anything is launched, so an SSO call made while
     * preferences are prepared waits instead of reading an older or null flag.
     */
    fun initSDK(spotId: String, reInit: Boolean, onInitComplete: ((LandaZoResponse<Config>) -> Unit)? = null) {
        // SSO calls made before initializeConfig runs wait on this until the config result is known.
        val configReady = CompletableDeferred<Boolean>()
        sdkEnable = configReady
        execute({
            setupSharedPreferences()
            ensureGuid()
            clearCachedData()
            // Compared before initSpotId overwrites the stored id: stored "a", new "b" and reInit
            // true trigger a reset; reInit false or an equal id keeps the session data.
            val isSpotIdEquals = LocalPreferences.spotId == spotId
            if (reInit && !isSpotIdEquals) {
                // The reset runs in its own coroutine and is not awaited before the config load
                // starts.
                resetLocalSessionData()
            }
            // Replaces sdkEnable with the config load's Deferred, so the await below waits for
            // that load rather than for configReady.
            initSpotId(spotId, onInitComplete)
            loadAdId()
            // Passes the config result on to callers still holding configReady. If any step above
            // throws, including a failed load rethrown by await, the failure handler completes
            // configReady with false, so those waiters never hang.
            configReady.complete(sdkEnable?.await() == true)
        }, { configReady.complete(false) })
    }

    /**
     * Encryption is switched on only when the additional configuration asks for it, and this runs
     * before ensureGuid and clearCachedData use the store.
     */
    private fun setupSharedPreferences() {
        if (additionalConfigurationProvider.shouldUseEncryptedSharedPreferences()) {
            sharedPreferencesProvider.setEncryptionMode(
                SharedPreferencesManager.EncryptionMode.USE_ENCRYPTED_SHARED_PREFERENCES
            )
        }
        sharedPreferencesProvider.prepareSharedPreferences()
    }

    /**
     * Runs on every init, clearing the cached comment text and page view id and resetting the
     * navigation colour flag to false.
     */
    private fun clearCachedData() {
        sharedPreferencesProvider.cashedCommentMessage(null)
        sharedPreferencesProvider.removePageViewId()
        sharedPreferencesProvider.saveUseWhiteNavigationColor(false)
    }

    /**
     * The spot id is stored first so later getConfig calls read it; a config error is logged but
     * still passed to onInitComplete, which is called on main.
     */
    private fun initSpotId(
        spotId: String,
        onInitComplete: ((LandaZoResponse<Config>) -> Unit)?
    ) {
        LocalPreferences.spotId = spotId
        initializeConfig(spotId) {
            if (it is LandaZoResponse.Error) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "We have some troubles to upload config file. " +
                        "Please, check your admin panel and specify parameters for config"
                )
            }
            onInitComplete?.invoke(it)
        }
    }

    /**
     * A random UUID is made only when no guid is stored, so an existing guid survives repeated
     * inits.
     */
    private fun ensureGuid() {
        if (sharedPreferencesProvider.getGuid().isEmpty()) {
            val guid: String = UUID.randomUUID().toString()
            sharedPreferencesProvider.saveGuid(guid)
        }
    }

    fun loadAdId() {
        execute({
            withContext(dispatchersProvider.io) {
                loadAdIdUseCase.execute()
            }
        })
    }

    /**
     * Produces the enable flag: true only for a Success whose mobileSdk is present and enabled; an
     * error or a missing or disabled mobileSdk gives false.
     */
    private fun initializeConfig(spotId: String, onGetConfig: (LandaZoResponse<Config>) -> Unit) {
        // With a SupervisorJob child of job as parent, a failure here stays in the Deferred and is
        // rethrown to whoever awaits it instead of cancelling job and the scope's other
        // coroutines.
        sdkEnable = async(dispatchersProvider.io + SupervisorJob(job)) {
            val defaultPostId = "default"
            val response = getConfigUseCase.initializeConfig(
                GetConfigUseCase.InParams(
                    spotId,
                    defaultPostId
                )
            )
            // Sent whether the config load succeeded or failed, and before onGetConfig runs.
            sendEventUseCase.sendEvent(AnalyticsEventType.APP_INITIALIZED, SendEventUseCase.InParam(defaultPostId))
            wasAppInitializeEventSend = true
            withContext(dispatchersProvider.main) {
                onGetConfig(response)
            }
            if (response is LandaZoResponse.Success) {
                response.data.mobileSdk?.isEnabled == true
            } else {
                false
            }
        }
    }

    /**
     * This callback runs on IO, not main. An error is rewrapped with the same error value; a
     * response that is neither Success nor Error gives no callback.
     */
    fun conversationCounters(conversationIds: List<String>, onConversationCountersReceived: (LandaZoResponse<Map<String, ConversationCounters>>) -> Unit) {
        execute({
            val response = getConversationCountersUseCase.execute(conversationIds)
            if (response is LandaZoResponse.Success) {
                onConversationCountersReceived(response)
            } else if (response is LandaZoResponse.Error) {
                onConversationCountersReceived(LandaZoResponse.Error(response.error))
            }
        })
    }

    /**
     * Sends APP_CLOSED for the default post id without checking wasAppInitializeEventSend.
     */
    fun trackScreenClosed() {
        execute({
            val postId = "default"
            sendEventUseCase.sendEvent(AnalyticsEventType.APP_CLOSED, SendEventUseCase.InParam(postId))
        })
    }

    fun trackAppOpen() {
        if (wasAppInitializeEventSend) {
            execute({
                val postId = "default"
                sendEventUseCase.sendEvent(AnalyticsEventType.APP_OPENED, SendEventUseCase.InParam(postId))
            })
        }
    }

    /**
     * A missing mobileSdk counts as disabled, giving Success(false). If the body throws, the
     * failure handler wraps the throwable in an Error; it runs after the IO block has been left,
     * so that callback also arrives on main.
     */
    fun waitingSdkAvailabilityResult(result: (LandaZoResponse<Boolean>) -> Unit) {
        // Moving back to main before getConfig means both the config call and the result callback
        // run in the main context.
        execute({ withContext(dispatchersProvider.main) {
            val postId = "default"
            val response = getConfigUseCase.getConfig(
                GetConfigUseCase.InParams(
                    LocalPreferences.spotId,
                    postId
                )
            )
            if (response is LandaZoResponse.Success) {
                result(LandaZoResponse.Success(response.data.mobileSdk?.isEnabled ?: false))
            } else if (response is LandaZoResponse.Error) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "Please, make sure that you call the LandaZo.init(" +
                        "Context context, String spotId" +
                        ") method \n before calling another SDK methods)"
                )
                result(LandaZoResponse.Error(response.error))
            }
        } }, { result(LandaZoResponse.Error(it)) })
    }

    /**
     * Logs out for the default post id and passes the response through unchanged, on the IO
     * dispatcher.
     */
    fun logout(onLogoutResult: (LandaZoResponse<Unit>) -> Unit) {
        execute({
            val postId = "default"
            val response = logoutUseCase.execute(postId)
            onLogoutResult(response)
        })
    }

    fun sendReadingEvent() {
        execute({
            val postId = "default"
            sendEventUseCase.sendEvent(AnalyticsEventType.READING, SendEventUseCase.InParam(postId))
        })
    }

    /**
     * The returned Job is dropped, so callers such as initSDK cannot wait for the reset to finish.
     */
    fun resetLocalSessionData() {
        execute({
            resetLocalSessionDataUseCase.execute()
        })
    }

    /**
     * The user is requested only after the config loads successfully, so a config error is
     * reported in its place. A registered user maps to SSOLoggedIn with its id, an empty string if
     * the id is null, and an unregistered one to Guest; success and error both arrive on main.
     */
    fun getUserStatus(onUserStatusReceived: (LandaZoResponse<UserStatusResponse>) -> Unit) {
        execute({
            val postId = "default"
            val configResponse = getConfigUseCase.getConfig(
                GetConfigUseCase.InParams(
                    LocalPreferences.spotId,
                    postId
                )
            )
            when (configResponse) {
                is LandaZoResponse.Success -> {
                    val userResponse = userUseCase.execute(postId)
                    when (userResponse) {
                        is LandaZoResponse.Success -> {
                            withContext(dispatchersProvider.main) {
                                onUserStatusReceived(
                                    LandaZoResponse.Success(
                                        UserStatusResponse(
                                            if (userResponse.data.registered)
                                                UserStatus.SSOLoggedIn(
                                                    userResponse.data.id ?: ""
                                                )
                                            else UserStatus.Guest
                                        )
                                    )
                                )
                            }
                        }
                        is LandaZoResponse.Error -> {
                            withContext(dispatchersProvider.main) {
                                onUserStatusReceived(
                                    LandaZoResponse.Error<UserStatusResponse>(
                                        userResponse.error
                                    )
                                )
                            }
                        }
                    }
                }
                is LandaZoResponse.Error -> withContext(dispatchersProvider.main) {
                    onUserStatusReceived(LandaZoResponse.Error<UserStatusResponse>(configResponse.error))
                }
            }
        })
    }

    // Runs the call on the IO dispatcher; network failures are reported before the failure callback runs.
    private fun execute(
        call: suspend () -> Unit,
        onFailed: ((Throwable) -> Unit)? = null
    ): Job {
        // The coroutine starts in the scope's main context, so only call runs on IO, while the
        // catch block and onFailed run on main.
        return launch {
            try {
                withContext(dispatchersProvider.io) {
                    call()
                }
            } catch (throwable: Throwable) {
                // A throwable from call is caught here, so it never fails the scope's job or stops
                // other coroutines; only an HttpException becomes an error event, sent with the
                // default post id.
                throwable.printStackTrace()
                (throwable as? HttpException)?.let { httpException ->
                    val event = errorEventCreator.createNetworkError(httpException)
                    sendErrorEventUseCase.execute("default", event)
                }
                // Runs after error reporting; callers that pass no handler, such as the SSO calls,
                // get no callback on failure.
                onFailed?.invoke(throwable)
            }
        }
    }
}
