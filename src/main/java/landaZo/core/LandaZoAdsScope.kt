/*
 * Fetches ad configuration and sends ad engine analytics, running each request as a coroutine on a
 * scope built from the main dispatcher, one shared job and a handler that logs uncaught failures.
 * getAdsConfig reads the stored config and stops with only a log entry when the config is missing,
 * lacks mobileSdk data, is not monetized, or belongs to a subscriber with ads disabled. Otherwise
 * it fetches the post's ad config, fills placeholders in the four web view HTML templates and
 * passes the results to the callback. The tracking methods each launch one coroutine that sends an
 * engine status event, and the error variants then send an error event.
 */
package landaZo.core

import android.util.Size

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.android.ads.AdProvider
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.appenum.AdType
import landaZo.core.domain.appenum.AdVendorName
import landaZo.core.domain.appenum.analytics.EngineStatus
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.model.config.AdsWebViewConfig
import landaZo.core.domain.model.config.AdsWebViewData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.model.config.PubmaticConfig
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.inerfaces.SpotAdsManager
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * @suppress
 */
internal class LandaZoAdsScope @Inject constructor(
    private val adsRepository: AdsRepository,
    private val sendEventUseCase: SendEventUseCase,
    private val getConfigUseCase: GetConfigUseCase,
    private val sendErrorEventUseCase: SendErrorEventUseCase,
    private val markAsShownInterstitialForConversation: MarkAsShownInterstitialForConversation,
    private val errorEventCreator: ErrorEventCreator,
    private val adProvider: AdProvider,
    private val resourceProvider: ResourceProvider,
    private val userUseCase: GetUserUseCase,
) : CoroutineScope, SpotAdsManager {
    /**
     * Parent of every launched coroutine; because it is a plain Job, a child that fails with a
     * non-cancellation exception also cancels this job and so the whole scope.
     */
    private val job: CompletableJob = Job()
    /**
     * Registered under the key of CoroutineExceptionHandler's companion object, so coroutines look
     * it up as the scope's exception handler and uncaught failures reach logError.
     */
    private val exceptionHandler =
        LandaZoAdsScopeExceptionHandler(CoroutineExceptionHandler, this)

    /**
     * Because of the main dispatcher, work such as the onConfigReceived call resumes on the main
     * thread after each suspending call.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job + exceptionHandler

    /**
     * Used directly and by the exception handler; only the message is logged, so a throwable with
     * no message logs as "error: null".
     */
    internal fun logError(error: Throwable) {
        OWLogger.log(OWLogLevel.ERROR, "error: ${error.message}")
    }

    /**
     * Shared by both trackEngineInitializeError overloads, which send this status event before
     * their error event.
     */
    private suspend fun sendEngineInitializeError(postId: String) {
        sendEventUseCase.sendEvent(
            AnalyticsEventType.ENGINE_STATUS,
            SendEventUseCase.InParam(
                postId = postId,
                engineStatus = EngineStatus.INITIALIZE_ERROR,
            ),
        )
    }

    /**
     * A null adsWebViewData returns null, and a null html gives a copy whose html is still null.
     * The advertising ID becomes an empty string when unavailable. For example, "u=${PAGE_URL}"
     * with pageUrl "p" becomes "u=p".
     */
    private suspend fun setupAdsWebViewParameters(
        adsWebViewData: AdsWebViewData?,
        pageUrl: String,
        adConfig: LandaZoResponse<AdConfig>,
    ): AdsWebViewData? {
        var html = adsWebViewData?.html
        // The backslash makes each "${...}" a literal marker in the string rather than a Kotlin
        // template.
        html = html
            ?.replace(oldValue = "\${PAGE_URL}", newValue = pageUrl)
            ?.replace(oldValue = "\${AID_IDFA}", newValue = adProvider.getAdId() ?: "")
            ?.replace(oldValue = "\${APP_VERSION}", newValue = resourceProvider.getPublisherVersion())
        // The banner ad unit is filled only when the ad config succeeded; otherwise its marker
        // stays in the HTML as is.
        if (adConfig is LandaZoResponse.Success) {
            html = html?.replace(
                oldValue = "\${DFP_BANNER_AD_UNIT}",
                newValue = adConfig.data.getBannerTag(),
            )
        }
        return adsWebViewData?.copy(html = html)
    }

    /**
     * Ads are disabled only when the user lookup succeeds, SSO data exists, the user is a
     * subscriber and the flag is exactly true. A failed lookup or missing SSO data leaves ads on.
     */
    private suspend fun shouldDisableAdsForCurrentUser(
        config: Config,
        postId: String,
    ): Boolean =
        when (val user = userUseCase.execute(postId)) {
            is LandaZoResponse.Error -> false
            is LandaZoResponse.Success ->
                user.data.ssoData?.run {
                    isSubscriber && config.mobileSdk?.disableAdsForSubscribers == true
                } ?: false
        }

    private suspend fun updateAdsWebViewConfig(
        adsWebViewConfig: AdsWebViewConfig?,
        pageUrl: String,
        adConfig: LandaZoResponse<AdConfig>,
    ): AdsWebViewConfig? {
        // A missing config passes null to the callback. Each of the four slots is processed on its
        // own, so a null slot stays null.
        adsWebViewConfig ?: return null
        val adsWebViewA =
            setupAdsWebViewParameters(adsWebViewData = adsWebViewConfig.adsWebViewA, pageUrl, adConfig)
        val adsWebViewB =
            setupAdsWebViewParameters(adsWebViewData = adsWebViewConfig.adsWebViewB, pageUrl, adConfig)
        val adsWebViewC =
            setupAdsWebViewParameters(adsWebViewData = adsWebViewConfig.adsWebViewC, pageUrl, adConfig)
        val adsWebViewD =
            setupAdsWebViewParameters(adsWebViewData = adsWebViewConfig.adsWebViewD, pageUrl, adConfig)
        return adsWebViewConfig.copy(
            adsWebViewA = adsWebViewA,
            adsWebViewB = adsWebViewB,
            adsWebViewC = adsWebViewC,
            adsWebViewD = adsWebViewD,
        )
    }

    override fun getAdsConfig(
        postId: String,
        pageUrl: String,
        onConfigReceived:
            (LandaZoResponse<AdConfig>, Boolean?, AdsWebViewConfig?, PubmaticConfig?) -> Unit,
    ) {
        // None of the early returns below calls onConfigReceived, so a caller gets no callback at
        // all in those cases.
        launch {
            val configResult = getConfigUseCase.getExistConfig()
            if (configResult is LandaZoResponse.Error) {
                logError(configResult.error)
                return@launch
            }
            // This cast holds because the Error case returned above, and the exhaustive when in
            // shouldDisableAdsForCurrentUser treats Success and Error as the only cases.
            val config = (configResult as LandaZoResponse.Success).data
            val mobileSdk = config.mobileSdk
            if (mobileSdk == null) {
                logError(Throwable("Corrupt config data"))
                return@launch
            }
            val isGmaEnabled = config.init?.monetized
            // If monetized is null or false, the check stops before the user lookup runs. If
            // monetized is true, the user is a subscriber and disableAdsForSubscribers is true,
            // ads are blocked.
            val userCanShowAds = isGmaEnabled == true && !shouldDisableAdsForCurrentUser(config, postId)
            if (!userCanShowAds) {
                // Either monetized is not true, or ads are disabled for the subscribed user
                logError(
                    Throwable(
                        "Ads are disabled: monetized=$isGmaEnabled,"
                            .plus(
                            " disableAdsForSubscribers=${mobileSdk.disableAdsForSubscribers}",
                        ),
                    ),
                )
                return@launch
            }

            // The ad config is passed to the callback even when the fetch fails; only the banner
            // placeholder depends on it succeeding.
            val adConfigResponse = adsRepository.getAdConfigData(postId)
            val adsWebViewConfig = mobileSdk.adsWebViewConfig
            val updatedAdsWebViewData =
                updateAdsWebViewConfig(adsWebViewConfig, pageUrl, adConfigResponse)
            // isGmaEnabled can only be true here, because every other value returned at the check
            // above.
            onConfigReceived(adConfigResponse, isGmaEnabled, updatedAdsWebViewData, mobileSdk.pubmaticConfig)
        }
    }

    override fun markAsShownInterstitialForConversation(postId: String) {
        launch { markAsShownInterstitialForConversation.execute(postId) }
    }

    /**
     * Maps a numeric ads error code through parseGoogleAdsError. The status event and the error
     * event are sent in order inside the same coroutine.
     */
    override fun trackEngineInitializeError(postId: String, adsErrorCode: Int) {
        launch {
            sendEngineInitializeError(postId)
            val errorType = errorEventCreator.parseGoogleAdsError(adsErrorCode)
            val errorEvent = errorEventCreator.createNativeError(errorType)
            sendErrorEventUseCase.execute(postId, errorEvent)
        }
    }

    override fun trackEngineInitialized(
        postId: String,
        size: Size?,
        adType: AdType,
        adVendorName: AdVendorName,
    ) {
        launch {
            val targetType = adType.value
            // A 320x50 banner gives "320x50" followed by the type value. A null size prints
            // "nullxnull". Other ad types send no inView.
            val inView = if (adType == AdType.BANNER) {
                "${size?.width}x${size?.height} ${adType.value}"
            } else {
                null
            }
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    targetType = targetType,
                    inView = inView,
                    engineVendorName = adVendorName.value,
                    engineStatus = EngineStatus.INITIALIZE,
                ),
            )
        }
    }

    override fun trackEngineMonetizationLoaded(postId: String) {
        launch {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    engineStatus = EngineStatus.MONETIZATION_LOAD,
                ),
            )
        }
    }

    override fun trackEngineWillInitialize(postId: String) {
        launch {
            sendEventUseCase.sendEvent(
                AnalyticsEventType.ENGINE_STATUS,
                SendEventUseCase.InParam(
                    postId = postId,
                    engineStatus = EngineStatus.WILL_INITIALIZE,
                ),
            )
        }
    }

    /**
     * A null message is replaced by fixed fallback text, so an error event is always sent.
     */
    override fun trackEngineInitializeError(postId: String, adsErrorMessage: String?) {
        launch {
            sendEngineInitializeError(postId)
            val errorMessage = adsErrorMessage ?: "Something went wrong"
            val errorEvent = errorEventCreator.createNativeError(errorMessage)
            sendErrorEventUseCase.execute(postId, errorEvent)
        }
    }
}
