/*
 * Sends SDK analytics events to one of three sinks and builds the OpenTelemetry pipeline used by
 * the first. logPreBidEvent turns its optional arguments into a string map and picks one route.
 * The OTel logger is used once setupOtelLogger has assigned it and the config enables it.
 * Otherwise the event goes out as a direct event, or else as a telemetry event that honours the
 * sampling flags. State lives in this singleton: setupOtelLogger stores the config and logger, and
 * the OTel sample draw is made once per process, so every non-warning event in a process is either
 * kept or dropped.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics

import android.os.Build
import android.util.Log

import com.quatador.mobile.ads.sponsoredmoments.config.SMAdYConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

import io.opentelemetry.api.common.AttributeKey
import io.opentelemetry.api.logs.Logger
import io.opentelemetry.api.logs.Severity
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporter
import io.opentelemetry.sdk.internal.AttributesMap
import io.opentelemetry.sdk.logs.SdkLoggerProvider
import io.opentelemetry.sdk.logs.export.BatchLogRecordProcessor
import io.opentelemetry.sdk.logs.export.LogRecordExporter
import io.opentelemetry.sdk.resources.Resource

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.random.Random

// Logs prebid events to OpenTelemetry, directly to PBD, or through the telemetry API
object Analytics {
    
    // Random draw compared against the OTel sample rate
    private val randomSample: Double = Random.nextDouble(0.0, 1.0)
    
    /**
     * Assigned only in setupOtelLogger, after smAdYConfig and once the exporter and provider are
     * built. The check on otelLogger before logOtelEvent runs therefore proves setup returned.
     */
    private lateinit var otelLogger: Logger
    /**
     * Stored by setupOtelLogger before anything else; it is read only on the OTel path, which is
     * guarded by the otelLogger check.
     */
    private lateinit var smAdYConfig: SMAdYConfig
    
    /**
     * Severity defaults to INFO; only PREBID_FAIL, PREBID_FETCH_RESPONSE_FAIL and PREBID_FAILURE
     * are WARN, and those skip OTel sampling.
     */
    enum class PrebidEvents(val eventName: String, val severity: Severity = Severity.INFO) {
        PREBID_INIT("prebid_mobile_init"),
        PREBID_FAIL("prebid_mobile_init_fail", Severity.WARN),
        PREBID_INIT_TIME("prebid_mobile_init_time"),
        PREBID_FETCH_DEMAND("prebid_mobile_fetch_demand"),
        PREBID_FETCH_RESPONSE("prebid_mobile_fetch_response"),
        PREBID_FETCH_RESPONSE_FAIL("prebid_mobile_fetch_response_fail", Severity.WARN),
        PREBID_FETCH_RESPONSE_TIME("prebid_mobile_fetch_response_time"),
        PREBID_RENDER_SUCCESS("prebid_mobile_render_success"),
        PREBID_WINNER_SUCCESS("prebid_mobile_winner_success"),
        PREBID_FAILURE("prebid_mobile_prebid_failure", Severity.WARN)
    }

    /**
     * The SDK's own telemetry events, apart from the prebid ones.
     */
    enum class EventNames(val eventName: String) {
        /**
         * These names go only through the Any?-valued logTelemetryEvent overload, which always
         * passes ignoreSampling as true.
         */
        SPONSORED_MOMENTS_TABOOLA_AD_IMPRESSION_FAILED("sponsored_moments_taboola_ad_impression_failed")
    }

    /**
     * Log telemetry event directly to PBD so it doesn't enter the queue
     */
    private fun sendDirectEvent(eventName: PrebidEvents, extraParams: Map<String, String>) {
        // Starts from the library's default parameters, then overrides the host and adds the
        // caller's map.
        val map =
            EventParamMap
            .withDefaults()
            .hostName("pbd.analytics.example/mobile/logs")
            .customParams(extraParams)
        OathAnalytics.logDirectEvent(eventName.eventName, map)
    }
    
    private fun logOtelEvent(eventName: PrebidEvents, extraParams: Map<String, String>?) {
        // Sampled out unless the draw is below the sample rate; warnings are always logged
        if(randomSample >= smAdYConfig.oTelLoggingSampleRate && eventName.severity != Severity.WARN) {
            // Example: with a sample rate of 0.1 and a draw of 0.42, every INFO event returns here
            // for the life of the process, while WARN events continue.
            return
        }
        
        // Per the OTel SDK, the map holds at most 100 attributes and trims string values to 1024
        // characters.
        val attributes: AttributesMap = AttributesMap.create(100, 1024)
        
        extraParams?.entries?.forEach {
            attributes.put(AttributeKey.stringKey(it.key), it.value)
        }
        
        // These fixed keys are written after the caller's entries, so a caller key such as
        // "event.name" or "site" is overwritten.
        attributes.put(AttributeKey.stringKey("event.name"), eventName.eventName)
        attributes.put(AttributeKey.stringKey("bundleId"), SMAdManager.getInstance().bundleId)
        attributes.put(AttributeKey.stringKey("av"), SMAdManager.getInstance().appVersion)
        attributes.put(AttributeKey.stringKey("lang"), Locale.getDefault().language)
        attributes.put(AttributeKey.stringKey("region"), Locale.getDefault().country)
        // WARN records carry this rate too, even though they bypassed the sampling check.
        attributes.put(AttributeKey.doubleKey("sampleRate"), smAdYConfig.oTelLoggingSampleRate)
        attributes.put(AttributeKey.stringKey("spaceId"), SMAdManager.getInstance().spaceId)
        attributes.put(AttributeKey.stringKey("site"), SMAdManager.getInstance().appSite)
        
        // emit passes the record to the batch processor built in setupOtelLogger, which exports it
        // to the configured endpoint.
        otelLogger
            .logRecordBuilder()
            .setAllAttributes(attributes)
            .setSeverity(eventName.severity)
            .setTimestamp(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
            .emit()
    }
    
    /**
     * Logs a prebid analytics event.
     * ignoreSampling set to true will encourage the telemetry api to bypass the default sampling.
     */
    fun logPreBidEvent(eventName: PrebidEvents,
                       ignoreSampling: Boolean,
                       skipSampling: Boolean,
                       directPBDLogging: Boolean,
                       adUnitString: String? = null,
                       time: String? = null,
                       resultCode: String? = null,
                       resultMsg: String? = null,
                       auctionId: String? = null)
    {
        // Both version tags are sent on every route; the map is mutable so that optional fields
        // and the skip flag can be added.
        val extraParams: MutableMap<String, String> = hashMapOf(
            "smsdkVer" to "12.10.0",
            "prebidsdkVer" to "2.2.1"
        )
        
        // A null argument leaves its key out instead of sending an empty value.
        adUnitString?.let {
            extraParams["adUnitString"] = it
        }
        time?.let {
            extraParams["time"] = it
        }
        resultCode?.let {
            extraParams["resultCode"] = it
        }
        resultMsg?.let {
            extraParams["resultMsg"] = it
        }
        auctionId?.let {
            extraParams["auctionId"] = it
        }
        
        // Order of preference is OTel, then direct, then telemetry. The && short-circuit keeps the
        // lateinit smAdYConfig from being read before setup. ignoreSampling and skipSampling only
        // affect the last branch.
        if (this::otelLogger.isInitialized && smAdYConfig.oTelLoggingEnabled) {
            logOtelEvent(eventName, extraParams)
        } else if (directPBDLogging) {
            sendDirectEvent(eventName, extraParams)
        } else {
            // udc_skip_sampling is added only on the telemetry route, after the direct route has
            // been ruled out.
            if (skipSampling) {
                extraParams["udc_skip_sampling"] = "true"
            }
            logTelemetryEvent(eventName, extraParams, ignoreSampling)
        }
    }
    
    /**
     * Log Telemetry event
     * @param eventName PrebidEvents
     * @param extraParams Map<String, String>?
     */
    fun logTelemetryEvent(eventName: PrebidEvents, extraParams: Map<String, String>?) {
        // Defaults ignoreSampling to true.
        logTelemetryEvent(eventName, extraParams, true)
    }
    
    /**
     * Log Telemetry event; each parameter value is sent as its text.
     */
    fun logTelemetryEvent(eventName: EventNames, extraParams: Map<String, Any?>?) {
        try {
            // Values are converted with toString, so {"count" to 3, "x" to null} is sent as
            // {"count": "3", "x": "null"}.
            OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams?.mapValues { it.value.toString() }, true)
        } catch (e: Exception) {
            // Failures are logged and swallowed, so analytics never throws into the calling ad
            // code.
            Log.e("SM analytics", "Log telemetry event failed: $e")
        }
    }

    /**
     * Call this before expecting OTel output. Until otelLogger is assigned here, logPreBidEvent
     * never takes the OTel path.
     */
    fun setupOtelLogger(smAdYConfig: SMAdYConfig) {
        // Assigned first, so if a later build step throws, the config is updated while otelLogger
        // keeps its earlier state.
        this.smAdYConfig = smAdYConfig
        
        // Merges the SDK's default resource with device and OS details; these attributes travel
        // with every exported record, not per event.
        val resource: Resource = Resource.builder()
            .putAll(Resource.getDefault())
            .put("service.name", "smsdk")
            .put("device.manufacturer", Build.MANUFACTURER)
            .put("os.name", "Android")
            .put("os.version", Build.VERSION.RELEASE)
            .put("deployment.environment", "prod")
            .put("device.id", Build.ID)
            .put("device.model.identifier", Build.MODEL)
            .build()
        
        // The export target comes entirely from the config's endpoint.
        val exporter: LogRecordExporter = OtlpHttpLogRecordExporter.builder()
            .setEndpoint(smAdYConfig.oTelLoggingEndpoint)
            .build()
        
        val processor = BatchLogRecordProcessor.builder(exporter).build()
        
        val loggerProvider: SdkLoggerProvider = SdkLoggerProvider.builder()
            .setResource(resource)
            .addLogRecordProcessor(processor)
            .build()
        
        // Only this assignment opens the OTel path; a repeat call builds a new provider and
        // replaces the logger.
        otelLogger = loggerProvider.loggerBuilder("com.yahoo.smsdk.android")
            .setInstrumentationVersion("12.10.0")
            .build()
    }
    
    /**
     * Log Telemetry event
     * @param eventName PrebidEvents
     * @param extraParams Map<String, String>?
     * @param ignoreSampling Boolean
     */
    fun logTelemetryEvent(eventName: PrebidEvents, extraParams: Map<String, String>?, ignoreSampling: Boolean) {
        try {
            // Catches failures the same way as the EventNames overload, under a different log tag.
            OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams, ignoreSampling)
        } catch (e: Exception) {
            Log.e("Prebid analytics", "Log telemetry event failed: $e")
        }
    }
}
