/*
 * Collects key–value parameters for privacy events and forwards them, with an event name, to one
 * process-wide Logger. The companion holds that logger, which initLogger installs once, along with
 * the event-name constants and a builder for link event names. Each call to with() returns a fresh
 * Helper. A Helper gathers parameters through chained setters into its own map, and one of its log
 * methods then sends them: logEvent adds debug identifiers and the device locale, while
 * logTelemetry sends the map as it is. Both do nothing while no logger is set, and
 * logEventWithSample and logException decide whether to log, or which parameters to add, before
 * calling logEvent.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic
import kotlin.random.Random

/**
 * Saves telemetry and event data to the [Logger] set with [initLogger].
 */
class PrivacyLog @VisibleForTesting constructor() {
    /**
     * Creating an instance always throws, so the class serves only as a namespace for its
     * companion, enum, interface and Helper.
     */
    init {
        throw UnsupportedOperationException()
    }

    companion object {
        internal const val PRIVACY_LINKS_PARSING_FAILURE = "privacy_links_parse_failure"
        internal const val PRIVACY_LINK_FLOW_DISMISSED = "privacy_privacy_link_flow_dismissed"
        internal const val PRIVACY_LINK_FLOW_DISMISSED_INTERNAL =
            "privacy_privacy_link_flow_dismissed_internal"
        internal const val NETWORK_SUCCESS = "privacy_network_success"
        internal const val NETWORK_FAILURE = "privacy_network_failure"
        internal const val ANDROID_ID_ERROR = "privacy_andid_error"
        internal const val GOOGLE_AD_ID_ERROR = "privacy_gpaid_error"
        internal const val AMAZON_AD_ID_ERROR = "privacy_amzfaid_error"
        internal const val ADS_ID_CHANGE = "privacy_ads_id_changed"
        internal const val GET_APP_NAME_ERROR = "privacy_get_app_name_error"
        internal const val FETCH_TRAPS_SUCCESS = "privacy_fetch_trap_success"
        internal const val FETCH_TRAPS_FAILURE = "privacy_fetch_trap_failure"
        internal const val CACHED_TRAP_EXPIRED = "privacy_cached_trap_expired"
        internal const val CACHED_TRAP_EXISTS = "privacy_cached_trap_exists"
        internal const val DISMISS_TRAP = "privacy_dismiss_trap"
        internal const val DISMISS_TRAP_SAVE_GUC = "privacy_dismiss_trap_save_guc"
        internal const val CLEAR_CACHED_TRAPS = "privacy_clear_cached_trap"
        internal const val FETCH_CONSENT_RECORD_SUCCESS = "privacy_fetch_consent_record_success"
        internal const val FETCH_CONSENT_RECORD_FAILURE = "privacy_fetch_consent_record_failure"
        internal const val CACHED_CONSENT_RECORD_NOT_EXISTS =
            "privacy_cached_consent_record_not_exists"
        internal const val CACHED_CONSENT_RECORD_ERROR =
            "privacy_cached_consent_record_error"
        internal const val CACHED_CONSENT_RECORD_EXPIRED =
            "privacy_cached_consent_record_expired"
        internal const val INVALID_CONSENT_RECORD_VALUE =
            "privacy_invalid_consent_record_value"
        internal const val PREPARE_DASHBOARD = "privacy_prepare_dashboard"
        /**
         * Several of these names equal what buildEventKeyForGenericLink produces for the matching
         * key; for example, key "do_not_sell" with PREPARE yields exactly this string.
         */
        internal const val PREPARE_DO_NOT_SELL_LINK = "privacy_prepare_do_not_sell_link"
        internal const val PREPARE_CA_PRIVACY_NOTICE_LINK =
            "privacy_prepare_ca_privacy_notice_link"
        internal const val PREPARE_YOUR_PRIVACY_CHOICES_LINK =
            "privacy_prepare_your_privacy_choices_link"
        internal const val PREPARE_DO_NOT_SELL_LINK_FAILURE =
            "privacy_prepare_do_not_sell_link_failure"
        internal const val PREPARE_CA_PRIVACY_NOTICE_LINK_FAILURE =
            "privacy_prepare_ca_privacy_notice_link_failure"
        internal const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_FAILURE =
            "privacy_prepare_your_privacy_choices_link_failure"
        internal const val PREPARE_DO_NOT_SELL_LINK_SUCCESS =
            "privacy_prepare_do_not_sell_link_success"
        internal const val PREPARE_CA_PRIVACY_NOTICE_LINK_SUCCESS =
            "privacy_prepare_ca_privacy_notice_link_success"
        internal const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_SUCCESS =
            "privacy_prepare_your_privacy_choices_link_success"
        internal const val FETCH_LEGAL_LINKS = "privacy_fetch_legal_links"
        internal const val FETCH_LEGAL_LINKS_SUCCESS = "privacy_fetch_legal_links_success"

        // Consent flows
        internal const val CONSENT_UPDATE_INITIATED = "privacy_inline_consent_update_initiated"
        internal const val CONSENT_UPDATE_SUCCESS = "privacy_inline_consent_update_success"
        internal const val CONSENT_UPDATE_FAILURE = "privacy_inline_consent_update_failure"
        internal const val FETCH_PCE_CONSENT_PAGE_INITIATED = "privacy_fetch_pce_consent_page_initiated"
        internal const val FETCH_PCE_CONSENT_PAGE_SUCCESS = "privacy_fetch_pce_consent_page_success"
        internal const val FETCH_PCE_CONSENT_PAGE_FAILURE = "privacy_fetch_pce_consent_page_failure"
        internal const val FETCH_EECC_CONSENT_PAGE_INITIATED = "privacy_fetch_eecc_consent_page_initiated"
        internal const val FETCH_EECC_CONSENT_PAGE_SUCCESS = "privacy_fetch_eecc_consent_page_success"
        internal const val FETCH_EECC_CONSENT_PAGE_FAILURE = "privacy_fetch_eecc_consent_page_failure"
        internal const val FETCH_MAIL_CONSENTS_PAGE_INITIATED = "privacy_fetch_mail_consents_page_initiated"
        internal const val FETCH_MAIL_CONSENTS_PAGE_SUCCESS = "privacy_fetch_mail_consents_page_success"
        internal const val FETCH_MAIL_CONSENTS_PAGE_FAILURE = "privacy_fetch_mail_consents_page_failure"
        internal const val PCE_CONSENT_OPTIN_INITIATED = "privacy_pce_consent_optin_initiated"
        internal const val PCE_CONSENT_OPTIN_SUCCESS = "privacy_pce_consent_optin_success"
        internal const val PCE_CONSENT_OPTIN_FAILURE = "privacy_pce_consent_optin_failure"
        internal const val DASHBOARD_SUCCESS = "privacy_dashboard_success"
        internal const val DASHBOARD_FAILURE = "privacy_dashboard_failure"

        // Agent authentication flows
        internal const val AGENT_AUTHENTICATION_KEY_NOT_GENERATED = "privacy_agent_authentication_key_not_generated"
        internal const val AGENT_AUTHENTICATION_SUCCESS = "privacy_agent_authentication_success"
        internal const val AGENT_AUTHENTICATION_FAILURE = "privacy_agent_authentication_failure"

        // Encrypted Shared Prefs
        internal const val ENCRYPTED_SHAREDPREFS_CREATE_FAILURE = "privacy_encrypted_sharedprefs_create_failure"

        // Mail consent update flows
        internal const val MAIL_INLINE_CONSENT_UPDATE_INITIATED = "privacy_mail_consent_update_initiated"
        internal const val MAIL_INLINE_CONSENT_UPDATE_SUCCESS = "privacy_mail_consent_update_success"
        internal const val MAIL_INLINE_CONSENT_UPDATE_FAILURE = "privacy_mail_consent_update_failure"

        // V0 A-cookie flows
        internal const val PRIVACY_VO_ACOOKIE_WITH_BID = "privacy_v0_acookie_with_bid"
        internal const val PRIVACY_VO_ACOOKIE_WITHOUT_BID = "privacy_v0_acookie_without_bid"
        internal const val PRIVACY_VO_ACOOKIE_PROMOTED_TO_V1 = "privacy_v0_acookie_promoted_to_v1"
        /**
         * Unlike every other name in this companion, this value has no privacy_ prefix.
         */
        internal const val PRIVACY_VO_ACOOKIE_PROMOTED_APP_ACT_EVENT = "app_act_acookie_promoted"

        internal const val DPOP_CREATE_FAILURE = "privacy_dpop_create_failure"

        internal const val PRIVACY_SETTINGS_VIEW_PREPARE = "privacy_settings_view_open"
        internal const val PRIVACY_SETTINGS_VIEW_SUCCESS = "privacy_settings_view_success"
        internal const val PRIVACY_SETTINGS_VIEW_FAILURE = "privacy_settings_view_failure"
        /**
         * The one logger shared by every Helper; null means not initialized, which is what
         * isLoggerInitialized tests.
         */
        private var logger: Logger? = null

        @JvmStatic
        @Synchronized
        fun initLogger(logger: Logger?) {
            // The method is synchronized on the companion, so two concurrent first calls cannot
            // both pass this check. Passing null leaves the logger unset, so a later call may
            // still install one.
            if (!isLoggerInitialized) {
                this.logger = logger
            } else if (isLoggerInitialized && PrivacyUtils.isDebugBuild()) {
                // A second call after a non-null logger is set throws only when
                // PrivacyUtils.isDebugBuild is true; otherwise the call is ignored and the first
                // logger stays.
                throw IllegalStateException("You can init logger only once!")
            }
        }

        @JvmStatic
        fun with(): Helper {
            // Each call builds a new Helper with an empty map, so parameters never carry over
            // between events.
            return Helper()
        }

        @get:JvmStatic
        private val isLoggerInitialized: Boolean
            get() = logger != null

        /**
         * Maps a link key and an outcome to an event name. The key "dashboard", in any letter
         * case, selects the fixed dashboard constants; any other key is inserted verbatim, with no
         * case change. Example: key "ca_privacy_notice" with FAILURE gives
         * "privacy_prepare_ca_privacy_notice_link_failure", the same as
         * PREPARE_CA_PRIVACY_NOTICE_LINK_FAILURE, while "Dashboard" with SUCCESS gives
         * "privacy_dashboard_success".
         */
        internal fun buildEventKeyForGenericLink(
            privacyLinkKey: String,
            eventType: PrivacyLinkEventType
        ): String {
            val isDashboard = "dashboard".equals(privacyLinkKey, ignoreCase = true)
            return when (eventType) {
                PrivacyLinkEventType.PREPARE -> if (isDashboard) PREPARE_DASHBOARD else "privacy_prepare_${privacyLinkKey}_link"
                PrivacyLinkEventType.SUCCESS -> if (isDashboard) DASHBOARD_SUCCESS else "privacy_prepare_${privacyLinkKey}_link_success"
                PrivacyLinkEventType.FAILURE -> if (isDashboard) DASHBOARD_FAILURE else "privacy_prepare_${privacyLinkKey}_link_failure"
            }
        }
    }

    /**
     * The outcome stage of a link event; it picks the suffix or dashboard constant in
     * buildEventKeyForGenericLink.
     */
    enum class PrivacyLinkEventType {
        PREPARE, SUCCESS, FAILURE
    }

    /**
     * Receives the events Helper sends. Both methods get Helper's own parameter map, not a copy,
     * so that map keeps changing if the same Helper logs again.
     */
    interface Logger {
        fun logEvent(
            eventName: String?,
            eventParams: Map<String, String?>?
        )

        fun logTelemetry(
            eventName: String?,
            eventParams: Map<String, String?>?
        )
    }

    /**
     * Builds the parameters for one event. Setters write into eventParams and return this, so
     * calls chain; setting the same key twice keeps the last value.
     */
    class Helper {
        /**
         * Values are nullable so errorMessage can store a null message; HashMap keeps no key
         * order.
         */
        internal val eventParams: MutableMap<String, String?> = HashMap()

        internal fun caPrivacyNoticeUri(uri: Uri): Helper {
            eventParams["ca_privacy_notice_uri"] = uri.toString()
            return this
        }

        internal fun dashboardUri(dashboardUri: Uri): Helper {
            eventParams["dashboard_uri"] = dashboardUri.toString()
            return this
        }

        internal fun doNotSellUri(doNotSellUri: Uri): Helper {
            eventParams["do_not_sell_uri"] = doNotSellUri.toString()
            return this
        }

        /**
         * The duration is stored as its decimal string, in whatever unit the caller measured.
         */
        internal fun duration(duration: Long): Helper {
            eventParams["duration"] = duration.toString()
            return this
        }

        internal fun errorCode(errorCode: Int): Helper {
            eventParams["ecode"] = errorCode.toString()
            return this
        }

        /**
         * The same message is stored under two keys, error_message and error_desc; a null message
         * stores null under both.
         */
        internal fun errorMessage(errorMessage: String?): Helper {
            eventParams["error_message"] = errorMessage
            eventParams["error_desc"] = errorMessage
            return this
        }

        internal fun gucCookie(gucCookie: String): Helper {
            eventParams["guc_cookie"] = gucCookie
            return this
        }

        /**
         * Only a value equal to "device", ignoring case, is kept, with its original casing; every
         * other value, null included, becomes "user". Example: "Device" stays "Device", and "a1b2"
         * becomes "user".
         */
        internal fun guid(guid: String?): Helper {
            eventParams["guid"] = if ("device".equals(guid, ignoreCase = true)) guid else "user"
            return this
        }

        internal fun partnerConsentPageUri(partnerConsentUri: Uri): Helper {
            eventParams["partner_consent_page_uri"] = partnerConsentUri.toString()
            return this
        }

        internal fun yourPrivacyChoicesUri(uri: Uri): Helper {
            eventParams["your_privacy_choices_uri"] = uri.toString()
            return this
        }

        internal fun response(response: String): Helper {
            eventParams["response"] = response
            return this
        }

        internal fun responseCode(responseCode: Int): Helper {
            eventParams["response_code"] = responseCode.toString()
            return this
        }

        internal fun trapUri(trapUri: Uri): Helper {
            eventParams["trap_uri"] = trapUri.toString()
            return this
        }

        internal fun id(id: String): Helper {
            eventParams["id"] = id
            return this
        }

        /** Logs the event for the sampled share of devices that remote config sets. */
        fun logEventWithSample(context: Context, eventName: String?) {
            // nextInt(100) draws a value from 0 to 99, so a sample percentage of 25 passes for 25
            // of the 100 values; 0 or less never logs, and 100 or more always logs.
            if (Random.nextInt(100) < PrivacyRemoteConfigManager.getSamplePercentage(context)) {
                logEvent(context, eventName)
            }
        }

        internal fun uri(stringUri: String): Helper {
            eventParams["uri"] = stringUri
            return this
        }

        /**
         * Logs the event together with the debug identifiers and the device locale.
         */
        fun logEvent(context: Context?, eventName: String?) {
            // A null context or a missing logger drops the event and leaves eventParams unchanged.
            if (context != null && isLoggerInitialized) {
                // Identifiers are added after the setters ran, so an identifier whose key matches
                // a set parameter overwrites it.
                eventParams.putAll(Identifiers.getDebugIdentifiers(context))

                // The locale is written last, so it replaces any earlier value under the
                // DEVICE_LOCALE key.
                eventParams[Stub.Request.DEVICE_LOCALE] = Identifiers.locale
                logger?.logEvent(eventName, eventParams)
            }
        }

        /**
         * Logs the privacy events for telemetry purposes.
         */
        fun logTelemetry(eventName: String?) {
            // No-op until a logger is set
            if (isLoggerInitialized) {
                // Unlike logEvent, this sends only the parameters set on the Helper, adds no
                // identifiers or locale, and needs no context.
                logger?.logTelemetry(eventName, eventParams)
            }
        }

        /**
         * Log throwable or exception
         * @param context the context used to get the debug identifiers.
         * @param eventName the name of the event.
         * @param exception cause of exception.
         */
        fun logException(context: Context, eventName: String, exception: Exception) {
            // Only a NetworkManager.NetworkException adds a response code, stored as ecode; other
            // exceptions log just their message.
            if (exception is NetworkManager.NetworkException) {
                errorCode(exception.responseCode)
            }
            errorMessage(exception.message)
            // Goes through logEvent, so the same context and logger checks apply, and the
            // identifiers and locale are added.
            logEvent(context, eventName)
        }

        companion object
    }
}
