/*
 * Sets up the video SDK through one shared instance, in two stages. init checks the site and
 * device type, then builds the feature provider, feature manager, video config, SnoopyManager, ad
 * event processors and the SAPI HTTP client, all on one background Handler. The rest waits for the
 * feature provider's config callback. Once the config is finished, it initializes OMSDK and PAL,
 * parses the HLS EXT-X-DATERANGE cue prefixes, copies feature values into PlayerConfig.DEFAULT,
 * installs OathAnalyticsPlayerConfigFactory in PlayerRepository and then calls the caller's
 * listener. That factory then adds analytics, OM, HLS telemetry and OPSS setup to each player it
 * is asked to configure.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.annotation.VisibleForTesting

import com.comscore.streaming.StreamingAnalytics
import com.google.gson.Gson
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.comscore.ComscoreExtent
import com.dratemex.mobile.client.android.comscore.SnoopyEmitter
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpLoaderWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalLoaderWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactoryRepository
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.error.ErrorCode
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator
import com.dratemex.mobile.client.android.unifiedplayer.LogWarning
import com.dratemex.mobile.client.android.unifiedplayer.OMSDKInitializer
import com.dratemex.mobile.client.android.unifiedplayer.YahooAxidManagerUtil
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.yahoo.mobile.client.android.BCVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy
import com.yahoo.mobile.client.android.adevtprocessors.AdEventProcessorsInit
import com.yahoo.mobile.client.android.adevtprocessors.processors.VastEventProcessorImpl
import com.yahoo.mobile.client.android.hlslivemidroll.HlsLiveMidrollSingleAdTelemetryProcessorFactory
import com.yahoo.mobile.client.android.pal.RealLoaderWrapper
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

import java.util.Locale

import kotlin.jvm.JvmOverloads

/**
 * Entry point that initializes the video SDK and configures players created through it.
 */
@Suppress("TooManyFunctions", "StaticFieldLeak")
class UnifiedPlayerSdk private constructor() {

    /**
     * The thread is started in init before its looper is read; HandlerThread only returns a looper
     * once the thread is running.
     */
    private val backgroundThread = HandlerThread("UnifiedPlayerSdk Background",
            Process.THREAD_PRIORITY_BACKGROUND)
    private val looper: Looper
    //use handler in thread passed to snoopyManager
    private val handler: Handler

    /**
     * Passed to OathFeatureProvider in init; its onComplete runs the second stage of setup.
     */
    private var configSetupListener: FeatureProvider.ConfigSetupListener

    /**
     * Set by init to the Application. onComplete and the player config factory read it, so init
     * must run before either.
     */
    private lateinit var context: Context

    private lateinit var oathVideoConfig: OathVideoConfig
    lateinit var featureManager: FeatureManager
    private lateinit var featureProvider: OathFeatureProvider
    private lateinit var snoopyManager: SnoopyManager
    private lateinit var adEventProcessorsInit: AdEventProcessorsInit

    /**
     * Only set to true inside onComplete, not in init. Until the config has finished, each init
     * call runs the full setup branch again.
     */
    private var initialized = false
    private var configListener: UnifiedPlayerSdkConfigListener? = null
    /**
     * Empty until init has checked and stored a non-empty siteId. Warnings sent before then carry
     * this empty value.
     */
    private var siteId = ""
    private val sapiConfig = SapiMediaItemProviderConfig.getInstance()
    /**
     * Stays the no-op wrapper unless initializePal manages to build a RealLoaderWrapper.
     */
    private var palLoaderWrapper: PalLoaderWrapper = NoOpLoaderWrapper()
    private val randomGenerator = RandomGenerator()

    init {
        backgroundThread.start()
        looper = backgroundThread.looper
        handler = Handler(looper)
        configSetupListener = object : FeatureProvider.ConfigSetupListener {
            override fun onComplete() {
                Log.d(LOG_TAG, """
                    UnifiedPlayerSdk onCompleted entered. getFeatureManager().isConfigFinished()=
                    ${featureManager.isConfigFinished} isInitialized= $initialized
                """.trimIndent())
                // Runs the setup at most once. The flag is set first, so a repeated callback after
                // a finished config does nothing.
                if (featureManager.isConfigFinished && !initialized) {
                    initialized = true
                    // OMSDK is initialized before setOmStatus below, so sapiConfig.om reads the
                    // status after initialization was attempted.
                    initializeOmsdk()
                    initializePal(context)
                    // Called after initializePal, so the repository gets the real PAL wrapper if
                    // it loaded, otherwise the no-op one.
                    PlayerRepository.INSTANCE.setPalLoaderWrapper(palLoaderWrapper)
                    // Must come before the PlayerConfig.DEFAULT block, which reads the parsed
                    // prefixes this step stores on featureManager.
                    initializeHlsExtXDateRangeCuePrefixes()
                    setOmStatus()
                    // Rebuilt here rather than reusing the one from init, with the same siteId and
                    // host name read from featureManager.
                    val analyticsConfig = OathVideoAnalyticsConfig.builder()
                        .setAppName(siteId)
                        .setHostName(featureManager.logVideoDirectUrl)
                        .build()
                    applyAnalyticsConfig(analyticsConfig)
                    // apply the feature settings onto the default player config
                    PlayerConfig.DEFAULT.apply {
                        hlsManifestExtXDateRangeCuePrefixes = featureManager.parsedHlsExtXDateRangeCuePrefixes
                        surfaceWorkaroundDeviceList = featureManager.surfaceWorkaroundDeviceList
                        isHlsManifestProcessingEnabled = featureManager.isHlsManifestProcessingEnabled
                        allowClosedCaptionFakeTrack = featureManager.allowClosedCaptionFakeTrack
                        // The feature values are in kbps and the player config wants bps. For
                        // example, 2500 kbps becomes 2,500,000.
                        exoMaxAdsBitRateBpsWifi = featureManager.wifiMaxBitrateKbpsForAds * 1000
                        exoMaxAdsBitRateBpsCellular = featureManager.meteredNetworkMaxBitrateKbpsForAds * 1000
                        // The general ads cap takes the Wi-Fi value. onConfigurePlayer later
                        // applies this cap to each player.
                        exoMaxAdsBitRateBps = featureManager.wifiMaxBitrateKbpsForAds * 1000
                        warnThresholdForPlaybackReqMs = featureManager.warnThresholdForPlaybackRequestMs

                        imaVastLoadTimeOutMs = featureManager.imaVastLoadTimeoutMs
                        imaMediaLoadTimeOutMs = featureManager.imaMediaLoadTimeoutMs
                    }
                    // Called last, so the listener only hears of completion after the defaults and
                    // the factory are in place.
                    configListener?.onSetupComplete()
                    Log.d(LOG_TAG, "UnifiedPlayerSdk onCompleted finished")
                }
            }
        }
    }

    /**
     * Throws on the first bad value. An empty devType is reported with code 29 and wins over an
     * empty siteId, which uses code 28.
     */
    @Throws(IllegalArgumentException::class)
    private fun validateInputs(siteId: String, devType: String) {
        val stringBuilder = StringBuffer("Failed to load video with reason: ")
        if (TextUtils.isEmpty(devType)) {
            stringBuilder.append("Invalid devType: ").append(devType)
            // failWith logs before throwing. On a first init, snoopyManager is not yet assigned,
            // so logWarning's catch turns that access failure into a local log line.
            failWith(siteId,
                    stringBuilder.toString(),
                    "29")
        }

        if (TextUtils.isEmpty(siteId)) {
            stringBuilder.append("Invalid siteId: ").append(siteId)
            failWith(siteId,
                    stringBuilder.toString(),
                    "28")
        }
    }

    /**
     * Returns true when PAL should not be loaded. The class missing gives pal 0. PAL present but
     * analytics off gives pal 2. Otherwise it returns false, and initializePal sets pal to 1 after
     * a successful load.
     */
    private fun updatePalStatus(): Boolean {
        var palDisabledOrUnavaialble = false
        if (!isPalAvailable()) {
            sapiConfig.pal = 0
            palDisabledOrUnavaialble = true
        }
        if (!featureManager.isPalAnalyticsEnabled && isPalAvailable()) {
            sapiConfig.pal = 2
            palDisabledOrUnavaialble = true
        }
        return palDisabledOrUnavaialble
    }

    /**
     * Skips quietly when OMSDK is inactive, when there is no view, or when the player is not a
     * VDMSPlayerImpl. Any failure while wiring is logged and not thrown.
     */
    private fun configureOmSdk(player: VDMSPlayer, playerView: View?) {
        if (!OMSDKInitializer.INSTANCE.isOMSDKActive) {
            return
        }

        if (playerView == null) {
            return
        }

        if (player is VDMSPlayerImpl) {
            try {
                val isOMEnabledProvider = IsOMEnabledProviderImpl(featureManager)
                player.setIsOmEnabledProvider(isOMEnabledProvider)
                if (isOMEnabledProvider.isOMEnabled) {
                    // The ad session wrapper is only requested when the provider says OM is
                    // enabled. The provider is set on the player either way.
                    AdSessionWrapperFactoryRepository.handleAdSessionWrapperRequest(player, playerView)
                }
            } catch (e: Exception) {
                TinyLoggerBase.logE(LOG_TAG, "error configuringOMSDKonPlayer", e)
            }
        }
    }

    /**
     * Expects JSON that Gson maps onto HlsExtXDateRangeCuePrefix. A parse failure throws, and
     * initializeHlsExtXDateRangeCuePrefixes catches it.
     */
    private fun parseHlsExtXDateRangeCuePrefixes(prefixData: String): List<String> {
        val hlsExtXDateRangeCuePrefix =
                Gson().fromJson(
                        prefixData,
                        HlsExtXDateRangeCuePrefix::class.java
                )
        return hlsExtXDateRangeCuePrefix.hlsExtXDataRangeCuePrefixes
    }

    /**
     * Fills the feature manager's user agent template with two arguments. The first is "release;
     * model; device". The second is empty for a devType containing "tablet" (case sensitive) and
     * "Mobile" otherwise.
     */
    private fun buildUserAgent(devType: String): String {
        return String.format(featureManager.newSapiUserAgent,
                Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.DEVICE,
                if (devType.contains("tablet")) "" else "Mobile")
    }

    /**
     * True only when the feature flag is on and isCrashManagerAvailable agrees. That method
     * currently always returns true.
     */
    private fun shouldEnableCrashManager(): Boolean{
        return(
                if (featureManager.isCrashManagerEnabled) {
                 isCrashManagerAvailable()
                 } else {
                    false
                }
        )
    }

    /**
     * A bad prefix string is logged and setup goes on. featureManager then keeps whatever parsed
     * prefixes it already had.
     */
    private fun initializeHlsExtXDateRangeCuePrefixes() {
        try {
            loadHlsExtXDateRangeCuePrefixes()
        } catch (e: Exception) {
            TinyLoggerBase.logE(LOG_TAG, "failed initializeHlsExtXDateRangeCuePrefixes", e)
        }
    }

    private fun loadHlsExtXDateRangeCuePrefixes() {
        val prefixes = parseHlsExtXDateRangeCuePrefixes(featureManager.hlsExtXDaterangePrefixes)
        featureManager.parsedHlsExtXDateRangeCuePrefixes = prefixes
        Log.d(LOG_TAG, "Setting HlsExtXDatRangeCuePrefixes to $prefixes")
    }

    private fun initializeOmsdk() {
        Log.d(LOG_TAG, "Initializing OMSDK")
        // Checks a flag on OMSDKInitializer itself, so a second SDK instance or a repeat call does
        // not start OMSDK again.
        if (OMSDKInitializer.wasOneTimeInitializationInvoked) {
            Log.d(LOG_TAG, "skipping omsdk initialization as it was already attempted")
            return
        }

        // Warnings raised during OMSDK setup are sent back through this class's logWarning, so
        // they reach Snoopy with the current siteId.
        OMSDKInitializer.INSTANCE.initialize(featureManager, context, siteId, object : LogWarning {
            override fun logWarning(affectedSiteId: String, reason: String, errorCode: String) {
                this@UnifiedPlayerSdk.logWarning(affectedSiteId, reason, errorCode)
            }
        })
    }

    private fun initializePal(context: Context) {
        // The finally block logs the elapsed time whether PAL loaded, failed or was skipped. An
        // early return from updatePalStatus skips the try, so that case is not timed.
        val initializationBegin = System.currentTimeMillis()
        if (updatePalStatus()) return
        try {
            // If construction throws, palLoaderWrapper stays the no-op wrapper and sapiConfig.pal
            // keeps its earlier value.
            palLoaderWrapper = RealLoaderWrapper(context)
            sapiConfig.pal = 1
        } catch (e: Exception) {
            // suppress the error
            logWarning(siteId, "$e Unable to load PAL", "40")
            logLocalWarning("Unable to load PAL")
        } finally {
            Log.d(LOG_TAG, "init PAL time ms =" + (System.currentTimeMillis() - initializationBegin))
        }
    }

    private fun initializeYahooAxid() {
        val yahooAxidConfig = YahooAxidManagerUtil.getYahooAxidConfig()
        YahooAxidManager.initialize(context, yahooAxidConfig)
    }

    /**
     * Tests for the PAL class by reflection. A ClassNotFoundException means false, so the SDK
     * still works without the library.
     */
    private fun isPalAvailable(): Boolean {
        var palAvailable = false
        try {
            Class.forName("com.yahoo.mobile.client.android.pal.RealLoaderWrapper")
            palAvailable = true
        } catch (e: Exception) {
            // the PAL library is optional; its absence only means PAL is unavailable
        }
        return palAvailable
    }

    private fun isCrashManagerAvailable(): Boolean {
        return true
    }

    @InternalApi
    @Throws(IllegalArgumentException::class)
    fun failWith(siteId: String, reason: String, errorCode: String) {
        logWarning(siteId, reason, errorCode)
        throw IllegalArgumentException(reason)
    }

    interface UnifiedPlayerSdkConfigListener {
        fun onSetupComplete()
    }

    @VisibleForTesting
    fun getConfig(): OathVideoConfig {
        return oathVideoConfig
    }

    @VisibleForTesting
    fun setConfig(videoConfig: OathVideoConfig) {
        this.oathVideoConfig = videoConfig
    }

    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun init(application: Application,
             siteId: String,
             devType: String,
             unifiedPlayerSdkConfigListener: UnifiedPlayerSdkConfigListener) {
        // context and the listener are replaced on every call, even when the SDK is already
        // initialized.
        Log.e(LOG_TAG, "init called")
        context = application
        configListener = unifiedPlayerSdkConfigListener
        if (!initialized) {
            validateInputs(siteId, devType)
            this.siteId = siteId
            // The setup listener is handed over here. Its onComplete reads featureManager, context
            // and siteId, so those must be set before the config finishes.
            featureProvider = OathFeatureProvider(context.applicationContext,
                    configSetupListener, SDK_FEATURE_SET_NAME, SDK_FEATURE_SET_VERSION)
            featureManager = FeatureManager(context.applicationContext, featureProvider)
            // The last argument is a lambda, so the crash manager reads the current feature flag
            // each time rather than a value fixed at init.
            initTopLevelCrashManagerAdapterExceptionHandling(
                TinyLoggerBase.INSTANCE,
                featureManager.tinyRateLimitingLoggerConfig,
                shouldEnableCrashManager()
            ) { featureManager.isCrashManagerEnabled }
            oathVideoConfig = OathVideoConfig(context.applicationContext, 1, featureManager)
            oathVideoConfig.setAppParameters(siteId, devType)
            val analyticsConfig = OathVideoAnalyticsConfig.builder()
                    .setAppName(siteId)
                    .setHostName(featureManager.logVideoDirectUrl)
                    .build()
            snoopyManager = SnoopyManager(analyticsConfig, handler)
            adEventProcessorsInit = AdEventProcessorsInit(context, featureManager, snoopyManager,
                oathVideoConfig
            )
            // Hands the shared background handler and the feature set version to the SAPI config.
            // Later lines overwrite imaSapiBreakFactory and oathVideoConfig on the same singleton.
            sapiConfig.init(featureManager, oathVideoConfig, SDK_FEATURE_SET_VERSION, handler,
                    context.applicationContext.packageName, adEventProcessorsInit)
            sapiConfig.imaSapiBreakFactory = adEventProcessorsInit
            // SapiOkHttp is set up from the SAPI config filled in just above. Its client is then
            // shared with PlayerRepository.
            SapiOkHttp.init(SapiMediaItemProviderConfig.getInstance())
            PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().client)
            setBucketGroupProd()

            sapiConfig.oathVideoConfig = oathVideoConfig
            initializeYahooAxid()
        } else {
            // Once initialized, the new listener is told of completion at once and the new siteId
            // and devType are ignored apart from the warning.
            unifiedPlayerSdkConfigListener.onSetupComplete()
            logLocalWarning(String.format(Locale.US, "VideoSDK already initialized, trying to re-init with siteId=%s, devType=%s", siteId, devType))
        }
    }

    val isInitialized: Boolean
        get() = initialized

    /**
     * Never throws. An error while building params or logging, including snoopyManager not yet
     * being assigned, is written to the local log instead.
     */
    fun logWarning(affectedSiteId: String, reason: String, errorCode: String) {
        try {
            val defaultVideoParamProvider = SnoopyManager.DefaultVideoParamProvider { buildSnoopyParams(affectedSiteId) }
            // The caller's code is the last of four parts. "C", "S" and "0" are fixed for every
            // warning from this class.
            snoopyManager.logWarn(defaultVideoParamProvider.defaultParams, ErrorCode.createErrorCode(
                    "C",
                    "S",
                    "0", errorCode), reason)
        } catch (throwable: Exception) {
            Log.w(LOG_TAG, "error while logging warning to snoopy: $throwable")
        }
    }

    /**
     * Tags each warning with event tag "V" and the affected siteId, which may differ from the one
     * stored on this instance.
     */
    private fun buildSnoopyParams(siteId: String): SnoopyManager.ParamBuilder {
        return SnoopyManager.ParamBuilder.newInstance()
                .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                .withParam(SnoopyManager.Params.SITE, siteId)
    }

    private fun logLocalWarning(message: String){
        Log.w(LOG_TAG, message)
    }

    private fun removeOmSession(player: VDMSPlayer) {
        try {
            AdSessionWrapperFactoryRepository.removeAdSessionWrapper(player)
        } catch (e: Exception) {
            TinyLoggerBase.logE(LOG_TAG, "OMSDK not provided", e)
        }
    }

    private fun setBucketGroupProd() {
        sapiConfig.bucketGroup = BucketGroup.PROD
    }

    private fun setOmStatus() {
        sapiConfig.om = OMSDKInitializer.INSTANCE.getOMStatus()
    }

    /**
     * A null config clears the repository's factory. In this class it is only called from
     * onComplete, with a freshly built config.
     */
    private fun applyAnalyticsConfig(config: OathVideoAnalyticsConfig?) {
        if (config == null) {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(null)
        } else {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(OathAnalyticsPlayerConfigFactory(config))
        }
    }

    @InternalApi
    fun possiblyConfigureComscoreOnPlayer(player: VDMSPlayer) {
        try {
            if (featureManager.isNewComscoreImplEnabled) {
                ComscoreExtent(
                    player,
                    StreamingAnalytics(),
                    object : SnoopyEmitter() {
                        override fun logSnoopyWarning(e: Throwable) {
                            logWarning(
                                siteId,
                                "${e} Exception in ComscoreExtent",
                                "40"
                            )
                        }
                    }
                )
            }
        }
        catch(e: Throwable) {
            logWarning(siteId, "${e} Unable to load Comscore analytics",
                "39")
            Log.w(LOG_TAG, "Comscore missing", e)
        }
    }

    /**
     * Inner class, so it shares the SDK's handler, context, featureManager and oathVideoConfig.
     * These must all be set before the first player is configured.
     */
    inner class OathAnalyticsPlayerConfigFactory(private val analyticsConfig: OathVideoAnalyticsConfig) : PlayerRepository.PlayerConfigFactory {
        /**
         * Holds only the analytics object most recently created here. Configuring another player
         * overwrites it.
         */
        var oathVideoAnalytics: OathVideoAnalytics? = null

        private fun hasBcVideoAnalytics(player: VDMSPlayer): Boolean {
            return player.telemetryListeners.any { it is BCVideoAnalytics }
        }

        private fun hasVideoAnalyticsCopy(player: VDMSPlayer): Boolean {
            return player.telemetryListeners.any { it is OathVideoAnalyticsCopy }
        }

        private fun hasOathVideoAnalytics(player: VDMSPlayer): Boolean {
            return player.telemetryListeners.any { it is OathVideoAnalytics }
        }

        @Suppress("ComplexMethod")
        override fun onConfigurePlayer(player: VDMSPlayer, playerView: PlayerView) {
            // A new SnoopyManager is made for each configure call and shared by the analytics
            // listener and its copy for this player.
            val analyticsSnoopyManager = SnoopyManager(analyticsConfig, handler)

            // Each listener type is added only if none of that type is already attached.
            // Configuring the same player twice therefore adds no duplicates.
            if (!hasOathVideoAnalytics(player)) {
                oathVideoAnalytics = OathVideoAnalytics(analyticsConfig, null,
                        analyticsSnoopyManager)
                player.addTelemetryListener(oathVideoAnalytics)
            }

            if (!hasBcVideoAnalytics(player)) {
                player.addTelemetryListener(BCVideoAnalytics())
            }

            // The copy listener also needs the player telemetry feature flag. With the flag off,
            // only the two base listeners are ensured.
            if (featureManager.isAnalyticsViaPlayerTelemetry && !hasVideoAnalyticsCopy(player)) {
                player.addTelemetryListener(OathVideoAnalyticsCopy(
                        analyticsConfig, analyticsSnoopyManager))
            }

            // Reads the cap onComplete wrote into PlayerConfig.DEFAULT. A player configured before
            // the config finished gets the default's earlier value.
            player.setMaxAdsBitRateBps(PlayerConfig.DEFAULT.exoMaxAdsBitRateBps)

            // Built before the OM and HLS steps because the HLS telemetry factory needs it. The
            // user agent uses the devType stored in init.
            val vastEventProcessor = VastEventProcessorImpl(context,
                    buildUserAgent(oathVideoConfig.devType))

            if (OMSDKInitializer.INSTANCE.isOMSDKActive) {
                configureOmSdk(player, playerView)
            }

            // This check reads featureProvider, while PlayerConfig.DEFAULT copied the same setting
            // from featureManager.
            if (featureProvider.isHlsManifestProcessingEnabled) {
                try {
                    HlsLiveMidrollSingleAdTelemetryProcessorFactory(player, vastEventProcessor)
                } catch (e: Exception) {
                    TinyLoggerBase.logE(LOG_TAG, "error initializing HLSProcessor", e)
                }
            }

            // Its own try and catch keep a missing analytics library from stopping the OPSS setup
            // below.
            possiblyConfigureComscoreOnPlayer(player)

            if (playerView.isAdEnabled) {
                // ads need the PlayerView as their view provider
                player.setAdViewProvider(playerView)
            }

            val isOPSSEnabled = featureManager.isOPSSEnabled
            // OPSS is always initialized, with the flag deciding enabled or not. The two debug
            // texts come from the feature manager and the video config.
            playerView.initializeOpss(isOPSSEnabled)
            playerView.setOPSSPlayerConfigText(featureManager.debugInfo)
            playerView.setOPSSContextConfigText(oathVideoConfig.debugInfo)
        }

        override fun onPlayerRelease(player: VDMSPlayer) {
            // Mirrors the configure side: an OM session is removed on release only while OMSDK is
            // active, and failures are only logged.
            if (!OMSDKInitializer.INSTANCE.isOMSDKActive) return
            removeOmSession(player)
        }
    }

    companion object {
        const val RandomizedThrottlerBugPercentageBugLimit = 10000
        const val SDK_FEATURE_SET_NAME = "vsdk-android"
        const val SDK_FEATURE_SET_VERSION = "10.10.3"
        private const val LOG_TAG = "UnifiedPlayerSdk"
        /**
         * Built eagerly when the companion is first touched, which starts the background thread at
         * once.
         */
        val instance: UnifiedPlayerSdk = UnifiedPlayerSdk()
    }
}
