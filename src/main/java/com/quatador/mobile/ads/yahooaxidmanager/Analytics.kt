/*
 * Sends named analytics events with string parameters to two optional sinks: the telemetry call in
 * logSplunk, and an OpenTelemetry logger that exports over OTLP HTTP through a batch processor.
 * logEvent stamps the SDK version into the parameters, then routes the event by splunkEnabled and
 * otelEnabled. The OpenTelemetry pipeline is built lazily and only once, on the first qualifying
 * event. At that moment it draws a random sample bucket that stays fixed for this instance, so the
 * instance's non-error events are either all kept or all dropped. The open factory and sink
 * methods let subclasses replace the exporter, processor, random draw or either sink.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.os.Build

import com.quatador.mobile.ads.yahooaxidmanager.event.LoggableEvent
import com.quatador.mobile.ads.yahooaxidmanager.utils.SyncUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.SystemInfoProvider
import com.quatador.mobile.analytics.OathAnalytics

import io.opentelemetry.api.common.Value
import io.opentelemetry.api.logs.Logger
import io.opentelemetry.api.logs.Severity
import io.opentelemetry.exporter.otlp.http.logs.OtlpHttpLogRecordExporter
import io.opentelemetry.sdk.logs.LogRecordProcessor
import io.opentelemetry.sdk.logs.SdkLoggerProvider
import io.opentelemetry.sdk.logs.export.BatchLogRecordProcessor
import io.opentelemetry.sdk.logs.export.LogRecordExporter
import io.opentelemetry.sdk.resources.Resource

import java.util.concurrent.TimeUnit

import kotlin.random.Random

internal open class Analytics {

    /**
     * Short key names used in event parameters, plus OpenTelemetry semantic-convention names used
     * for resource attributes.
     */
    companion object {
        const val KEY_A3_COOKIE = "a3c"
        const val KEY_TC_STRING = "tcstr"
        const val KEY_GPP = "gpp"
        const val KEY_GPP_SID = "gppsid"
        const val KEY_US_PRIVACY_STRING = "uspstr"
        const val KEY_Y_COOKIE = "yc"
        const val KEY_T_COOKIE = "tc"
        const val KEY_GDPR = "gdpr"
        const val KEY_CONSENT = "consent"
        const val KEY_GUID = "hashed_guid"
        const val KEY_AXID_SDK_VERSION = "axidsdkVer"
        const val KEY_AXID = "axid"
        const val KEY_CID = "connect_id"
        const val KEY_RESPONSE_CODE = "resp_code"
        const val KEY_HTTP_CODE = "http_code"
        const val KEY_ENVELOPES = "env"
        const val KEY_NETWORK_GAM = "ntwk_gam"
        const val KEY_NETWORK_YDSP = "ntwk_ydsp"
        const val KEY_NETWORK_TABOOLA = "ntwk_tbla"
        const val KEY_NETWORK_DV360 = "ntwk_dv360"
        const val KEY_PAIR_ID = "pair_id"
        const val KEY_LANGUAGE = "lang"
        const val KEY_REGION = "region"
        const val KEY_STATUS = "status"
        const val KEY_REASON = "reason"
        const val KEY_LATENCY = "latency"
        const val KEY_SSP_IDS = "ssp_ids"
        const val KEY_HEIDS = "heids"
        const val KEY_BUNDLE_ID = "bundleId"
        const val KEY_EVENT_NAME = "event.name"
        const val KEY_LIMITED_ADS = "lmt_ads"
        const val KEY_AGE_UNDER_18 = "age_under_18"
        const val KEY_LAT = "lat"
        const val KEY_US_USER = "us_user"
        const val KEY_ATSD = "atsd"
        const val KEY_NON_ID = "non_id"
        const val KEY_OPTED_OUT_CONSENTS = "opted_out_consents"
        const val KEY_APP_VERSION = "av"
        const val KEY_RAMP_ID = "ramp_id"

        const val SERVICE_NAME = "service.name"
        const val SERVICE_YAM = "axidmanager"

        const val DEFAULT_SPLUNK_LOGGING_ENABLED = true

        const val DEVICE_MANUFACTURER = "device.manufacturer"
        const val OS_NAME = "os.name"
        const val OS_ANDROID = "Android"

        const val OS_VERSION = "os.version"
        const val DEPLOYMENT_ENVIRONMENT = "deployment.environment"

        const val DEVICE_ID = "device.id"
        const val DEVICE_MODEL_IDENTIFIER = "device.model.identifier"

        const val INSTRUMENTATION_SCOPE_NAME = "com.yahoo.smsdk.axidmanager.android"

        const val DEFAULT_OTEL_LOGGING_ENABLED = false
        const val DEFAULT_OTEL_LOGGING_SAMPLE_RATE = 0.1
        const val DEFAULT_OTEL_LOGGING_ENDPOINT = "https://logs.example/otel/v1/logs"
    }

    /**
     * These flags are read on every logEvent call, but otelEndpoint is read only while
     * initializeOTel builds the exporter, so changing it afterwards has no effect.
     */
    var splunkEnabled =                 DEFAULT_SPLUNK_LOGGING_ENABLED
    var otelEnabled =                   DEFAULT_OTEL_LOGGING_ENABLED
    var otelEndpoint =                  DEFAULT_OTEL_LOGGING_ENDPOINT
    /**
     * Fraction of instances whose non-error events are kept; with 0.1, an instance logs them only
     * when its bucket falls below 0.1.
     */
    var otelSampleRate =                DEFAULT_OTEL_LOGGING_SAMPLE_RATE

    /**
     * Stays 0.0 until initializeOTel replaces it with a draw from selectSampleBucket.
     */
    private var otelKibanaSampleBucket = 0.0

    val systemInfoprovider: SystemInfoProvider
        get() = Global.getInstance().systemInfoProvider

    /**
     * Null until initialization, and the safe calls in logPBDOTelEvent make emitting a no-op while
     * it is null.
     */
    var otelLogger: Logger? = null
    private var otelKibanaInitialized = false

    enum class YahooAxidEvent(val eventName: String) {
        UPS_AXID_REQUEST(eventName = "ups_axid_request"),
        UPS_REQUEST_FAILURE(eventName = "ups_request_failure"),
        UPS_REQUEST_SUCCESS(eventName = "ups_request_success"),
        UPS_COMPLIANCE_STATUS(eventName = "ups_compliance_status"),
        LIVERAMP_ID_DECODING_ERROR(eventName = "lr_id_decoding_error")
    }

    fun initializeOTel() {
        SyncUtils.synchronizedWrapper(this) {
            // Repeated or concurrent calls after a finished build return here without creating a
            // second provider.
            if (otelKibanaInitialized) return@synchronizedWrapper

            val resource =
                Resource.builder()
                    .putAll(Resource.getDefault())
                    .put(SERVICE_NAME, SERVICE_YAM)
                    .put(DEVICE_MANUFACTURER, Build.MANUFACTURER)
                    .put(OS_NAME, OS_ANDROID)
                    .put(OS_VERSION, Build.VERSION.RELEASE)
                    .put(DEPLOYMENT_ENVIRONMENT, "prod")
                    .put(DEVICE_ID, "android_id")
                    .put(DEVICE_MODEL_IDENTIFIER, Build.MODEL)
                    .build()

            val logExporter = logRecordExporter(otelEndpoint)

            // The batch processor queues records and exports them in groups, so emit does not wait
            // on the network.
            val logRecordProcessor = logRecordProcessor(logExporter)

            val loggerProvider =
                SdkLoggerProvider.builder()
                    .setResource(resource)
                    .addLogRecordProcessor(logRecordProcessor)
                    .build()

            otelLogger =
                loggerProvider.loggerBuilder(INSTRUMENTATION_SCOPE_NAME)
                    .setInstrumentationVersion("1.19.0")
                    .build()

            otelKibanaSampleBucket = selectSampleBucket()
            // Set only after the logger and bucket exist, so a build that throws partway leaves
            // initialization to be tried again on the next call.
            otelKibanaInitialized = true
        }
    }

    open fun logPBDOTelEvent(name : String, extraParams : Map<String, String>?, severity : Severity) {
        // OTel logging needs Android API level 26 or higher
        if (systemInfoprovider.androidVersionInt() < 26) {
            return
        }

        // The first call that passes the API check builds the pipeline and picks the bucket used
        // next: with bucket 0.4 and rate 0.1 only ERROR records pass, while with bucket 0.05 all
        // of them do.
        if (!otelKibanaInitialized) initializeOTel()
        // ERROR events are always logged, other events only inside the sample rate
        if (otelKibanaSampleBucket >= otelSampleRate && severity != Severity.ERROR) return

        // A null parameter map counts as empty, and entries whose value is null are dropped before
        // wrapping.
        val myMapWithNonNullValues = (extraParams?:hashMapOf()).mapNotNull { pair -> pair.value?.let { pair.key to it } }.toMap()
        val otelAttributes = myMapWithNonNullValues.mapValues { Value.of(it.value) }.toMutableMap()

        // Ensure EventName key is always present
        otelAttributes[KEY_EVENT_NAME] = Value.of(name)

        // Name, bundle id, app version, language and region are written last, overriding any
        // caller entries with the same keys; a missing bundle id or version becomes an empty
        // string.
        val app = Global.getInstance().appBundleIdentifier
        otelAttributes[KEY_BUNDLE_ID] = Value.of(app?:"")

        // App version
        val appVersion = Global.getInstance().appBundleVersion
        otelAttributes[KEY_APP_VERSION] = Value.of(appVersion?:"")

        otelAttributes[KEY_LANGUAGE] = Value.of(Global.getInstance().currentLocale.language)
        otelAttributes[KEY_REGION] = Value.of(Global.getInstance().currentLocale.country)

        // All attributes go into the record body as one map value rather than as record
        // attributes, with the timestamp taken from Global in milliseconds.
        otelLogger?.logRecordBuilder()
            ?.setSeverity(severity)
            ?.setTimestamp(Global.getInstance().now(), TimeUnit.MILLISECONDS)
            ?.setBody(Value.of(otelAttributes.toMap()))
            ?.emit()
    }

    open fun logRecordExporter(endpoint : String): LogRecordExporter = OtlpHttpLogRecordExporter.builder().setEndpoint(endpoint).build()

    open fun logRecordProcessor(logExporter : LogRecordExporter): LogRecordProcessor = BatchLogRecordProcessor.builder(logExporter).build()

    open fun logSplunk(name: String, params: Map<String, String>) {
        // Any exception from the telemetry call is swallowed, so a failing sink never reaches the
        // caller or stops the OpenTelemetry path.
        try {
            OathAnalytics.logTelemetryEvent(name,
                params,
                true)
        } catch (e: Exception) {

        }
    }

    /**
     * Uniform draw in [0, 1), compared against otelSampleRate.
     */
    open fun selectSampleBucket() = Random.nextDouble(0.toDouble(), 1.toDouble())

    open fun logEvent(name: String, params: HashMap<String, String>, severity: Severity) {
        // Writes into the caller's map, so both sinks and the caller see the SDK version key
        // afterwards.
        params[KEY_AXID_SDK_VERSION] = "1.19.0"
        if (splunkEnabled) {
            logSplunk(name, params)
        }
        // The two flags are independent, so an event can go to both sinks, one, or neither.
        if (otelEnabled) {
            logPBDOTelEvent(name, params, severity)
        }
    }

    open fun logEvent(event: LoggableEvent) {
        // Passes the event's own params map, which therefore gains the SDK version key.
        logEvent(event.name, event.params, event.severity)
    }
}
