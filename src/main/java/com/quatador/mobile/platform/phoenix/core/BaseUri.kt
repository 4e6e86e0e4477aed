package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.preference.PreferenceManager
import android.util.TypedValue
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationManagerCompat
import com.quatador.mobile.platform.phoenix.utils.R
import java.util.Locale

/**
 * Contains common constants and utils for all the endpoints.
 */
class BaseUri(uriBuilder: Uri.Builder) {

    companion object {
        const val TAG = "BaseUri"

        // app id to identify the sdk. Must be Android Package name
        const val QUERY_PARAM_KEY_APP_ID = "appid"

        // The source intl-lang, which is country and language tags ( intl=us&lang=en-US)
        const val QUERY_PARAM_KEY_INTL = "intl"

        // alias for the "lang" param
        const val QUERY_PARAM_KEY_LANG = "lang"

        // app version for where the sdk requests are coming from
        const val QUERY_PARAM_KEY_APP_VERSION = "appsrcv"

        // source of the sdk - e.g. androidsdk or iossdk.
        const val QUERY_PARAM_KEY_SRC_SDK = "src"

        // source of the sdk Version
        const val QUERY_PARAM_KEY_SRC_SDK_VERSION = "srcv"

        // specifies the bucket or experiment that this server call should use
        const val QUERY_PARAM_KEY_BUCKET = ".bucket"

        // description: Theme of the login pages.
        const val QUERY_PARAM_KEY_THEME = "theme"

        // tells auth server that request comes from another SDK, and auth should show its theme instead of its own
        const val QUERY_PARAM_KEY_ASDK_EMBEDDED = ".asdk_embedded"
        const val QUERY_PARAM_KEY_ASDK_EMBEDDED_VALUE = "1"

        // flag to indicate that the request comes from webview. Used by login server.
        const val QUERY_PARAM_KEY_WEBVIEW = "webview"

        // value for QUERY_PARAM_KEY_WEBVIEW param
        const val QUERY_PARAM_VAL_WEBVIEW = "1"

        // push notification enable status
        const val QUERY_PARAM_KEY_PUSH = "push"
        const val QUERY_PARAM_VAL_NOTIFICATION_ENABLE_STATUS_ENABLE = 1
        const val QUERY_PARAM_VAL_NOTIFICATION_ENABLE_STATUS_DISABLE = 0

        // done redirect uri scheme to handle webview user cancel
        const val QUERY_PARAM_KEY_DONE = "done"

        // source of the sdk - e.g. androidsdk or iossdk.
        const val QUERY_PARAM_VAL_SRC_SDK_ANDROID_PHNX = "androidphnx"

        // Below constants define the request parameter keys for login/logout/partner login APIs
        // client id
        const val QUERY_PARAM_KEY_CLIENT_ID = "client_id"

        // response type
        const val QUERY_PARAM_KEY_RESPONSE_TYPE = "response_type"

        // partner_client_id
        const val QUERY_PARAM_KEY_PARTNER_CLIENT_ID = "partner_client_id"

        // partner_redirect_uri
        const val QUERY_PARAM_KEY_PARTNER_REDIRECT_URL = "partner_redirect_uri"

        // partner_scope
        const val QUERY_PARAM_KEY_PARTNER_SCOPE = "partner_scope"

        // data
        const val QUERY_PARAM_KEY_DATA = "data"

        // client assertion
        const val QUERY_PARAM_KEY_CLIENT_ASSERTION = "client_assertion"

        // client assertion type
        const val QUERY_PARAM_KEY_CLIENT_ASSERTION_TYPE = "client_assertion_type"

        // partner code
        const val QUERY_PARAM_KEY_PARTNER_CODE = "partner_code"

        // nonce parameter
        const val QUERY_PARAM_KEY_NONCE = "nonce"

        //channel query parameter, used to identify the channel.
        const val QUERY_PARAM_KEY_CHANNEL = "channel"
        const val QUERY_PARAM_KEY_CHANNEL_VALUE_COMET = "comet"
        const val QUERY_PARAM_KEY_CHANNEL_VALUE_PUSH = "push"

        // code challenge
        const val QUERY_PARAM_KEY_CODE_CHALLENGE = "code_challenge"

        // code challenge method
        const val QUERY_PARAM_KEY_CODE_CHALLENGE_METHOD = "code_challenge_method"

        const val QUERY_PARAM_VALUE_PARTNER_RESPONSE_TYPE = "partner_code"

        // HEADERS for SDK Device ID
        const val HEADER_KEY_SDK_DEVICE_ID = "sdk-device-id"
        const val HEADER_KEY_SDK_DEVICE_SECRET = "sdk-device-secret"

        // token query parameter for the verizon app token
        const val QUERY_PARAM_KEY_VERIZON_APP_TOKEN = "vzAppToken"

        // Key for device id used in attestation API
        const val ATTE_QUERY_PARAM_KEY_DEVICE_ID = "deviceId"
        const val QUERY_PARAM_KEY_SDK_DEVICE_ID = "sdk-device-id"

        // Key for app id used in attestation API
        const val ATTE_QUERY_PARAM_KEY_APP_ID = "appId"

        // Key for sdk version used in attestation API
        const val ATTE_QUERY_PARAM_KEY_SDK_VERSION = "sdkVersion"

        // Key for app version used in attestation API
        const val ATTE_QUERY_PARAM_KEY_APP_VERSION = "appVersion"

        // URL scheme parts
        const val COLON_DOUBLE_SLASH = "://"
        const val HTTPS = "https"

        // Prefix of device themes, stripped before the theme is sent
        const val DEVICE_THEME_PREFIX = "device_"

        const val DOMAIN_LOGIN_YAHOO_COM = "https://login.yahoo.com"


        /*
  * Returns the default idp authority.
  * The configured top level domain is formatted into idpAuthority; when no
  * top level domain is configured, an empty string is returned.
  *
  * @param context
  *            context
  * @param idpAuthority
  *            The format of the idp authority.
  * @return Default idp authority.
  */
        fun getDefaultIdpAuthority(context: Context, idpAuthority: String) : String {
            val topLevelDomain = GlobalUtils.ApplicationInfoUtils.getConfiguredTopLevelDomain(  // Get the top level domain
                context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.RESOURCE_KEY_TOP_LEVEL_DOMAIN)
            // Locale.US keeps the formatting the same on every device locale. A blank configured
            // domain yields "" and never a half-filled authority.
            return if (topLevelDomain.isNotBlank())
                java.lang.String.format(Locale.US, idpAuthority, topLevelDomain)
            else
                ""
        }


        /**
         * Application version.
         */
        fun getAppVersion(context: Context): String {
            val appVersion: String
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                appVersion = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // Both lookup failures log and return "", so callers always get a string and never
                // an exception.
                GlobalUtils.Log.e(TAG, "getAppVersion(): Package name not found")
                return ""
            } catch (e: Exception) {
                GlobalUtils.Log.e(TAG, "getAppVersion(): Exception while getting package info", e)
                return ""
            }
            return appVersion
        }

        /**
         * Gets the form URL encoded request body for a request Map params.
         * Appends it with required app parameters.
         *
         * @return the form URL encoded request body.
         */
        @JvmStatic
        fun getFormUrlEncodedRequestBody(context: Context, requestParams: MutableMap<String, String>): String {
            // This writes into the caller's map, replacing any values already stored under these
            // keys, before encoding.
            appendQueryParameters(context, requestParams)
            return getFormUrlEncodedRequestBody(requestParams)
        }

        /**
         * Gets the "application/x-www-form-urlencoded format" request body from a HashMap with the request parameters as the key value pair.
         */
        @JvmStatic
        fun getFormUrlEncodedRequestBody(requestParams: Map<String, String>): String {
            val formBuilder = Uri.Builder()
            for (entry in requestParams.entries) {
                formBuilder.appendQueryParameter(entry.key, entry.value)
            }
            // Keys and values are percent-encoded in map iteration order. encodedQuery is null for
            // an empty map, which becomes "".
            return formBuilder.build().encodedQuery ?: ""
        }

        @JvmStatic
        fun appendQueryParameters(context: Context, requestParams: MutableMap<String, String>) {
            // These are the same values the URL path adds in appendMandatoryQueryParameters, minus
            // bucket, device id and push.
            requestParams[QUERY_PARAM_KEY_APP_ID] = context.packageName
            requestParams[QUERY_PARAM_KEY_APP_VERSION] = BaseUri.getAppVersion(context)
            requestParams[QUERY_PARAM_KEY_SRC_SDK] = QUERY_PARAM_VAL_SRC_SDK_ANDROID_PHNX
            requestParams[QUERY_PARAM_KEY_SRC_SDK_VERSION] = "8.40.0"
            requestParams[QUERY_PARAM_KEY_INTL] = IntlLang.getIntlLang(Locale.getDefault()).getLowerCaseIntl()
            requestParams[QUERY_PARAM_KEY_LANG] = IntlLang.getIntlLang(Locale.getDefault()).lang
        }
    }

    /**
     * Each Builder or WebViewBuilder call appends onto this same instance. Uri.Builder appends
     * rather than replaces, so calling twice repeats every parameter.
     */
    private var builder: Uri.Builder = uriBuilder

    // Returns Uri Builder with query params that must be present.
    fun Builder(context: Context): Uri.Builder {
        builder = appendMandatoryQueryParameters(context)
        return builder
    }

    fun WebViewBuilder(context: Context): Uri.Builder {
        // Mandatory parameters go first, then the embedding flag and theme.
        builder = appendMandatoryQueryParameters(context)

        // Tell the server that the request comes from an embedding SDK
        builder.appendQueryParameter(QUERY_PARAM_KEY_ASDK_EMBEDDED, QUERY_PARAM_KEY_ASDK_EMBEDDED_VALUE)

        // Pass the configured phoenix theme, without the device prefix
        val typedValue = TypedValue()
        // If the attribute is not set in the theme, typedValue.string stays null.
        context.theme.resolveAttribute(R.attr.phoenixTheme, typedValue, true)
        val topLevelDomain = typedValue.string?.toString()
        // A theme such as "device_x" is sent as "x". Any other value is sent unchanged.
        if (topLevelDomain != null && topLevelDomain.startsWith(DEVICE_THEME_PREFIX)) {
            builder.appendQueryParameter(QUERY_PARAM_KEY_THEME, topLevelDomain.substring(DEVICE_THEME_PREFIX.length))
        } else {
            builder.appendQueryParameter(QUERY_PARAM_KEY_THEME, topLevelDomain)
        }
        return builder
    }

    @androidx.annotation.VisibleForTesting
    fun appendMandatoryQueryParameters(context: Context): Uri.Builder {
        // Add the bucketing param if it's set
        var key = "Bucket key not found"
        // If the resource is missing, key keeps the fallback text above. It is then used as a
        // preference key, which normally holds nothing, so no bucket is sent.
        try {
            key = context.getString(R.string.KEY_DEBUG_BUCKET_OVERRIDE)
        } catch (exception: IndexOutOfBoundsException) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_resource_not_found", "KEY_DEBUG_BUCKET_OVERRIDE not found with id: ${R.string.KEY_DEBUG_BUCKET_OVERRIDE}")
        } catch (exception: Resources.NotFoundException) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_resource_not_found", "KEY_DEBUG_BUCKET_OVERRIDE not found with id: ${R.string.KEY_DEBUG_BUCKET_OVERRIDE}")
        }
        // The default "" and blank stored values both mean no bucket parameter.
        val bucket = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "")
        if (bucket != null && !bucket.isBlank()) {
            // pass on all asdk debug param to auth server
            builder.appendQueryParameter(QUERY_PARAM_KEY_BUCKET, bucket)
        }
        builder.appendQueryParameter(QUERY_PARAM_KEY_APP_ID, context.packageName)
            .appendQueryParameter(QUERY_PARAM_KEY_APP_VERSION, getAppVersion(context))
            .appendQueryParameter(QUERY_PARAM_KEY_SRC_SDK, QUERY_PARAM_VAL_SRC_SDK_ANDROID_PHNX)
            .appendQueryParameter(QUERY_PARAM_KEY_SRC_SDK_VERSION, "8.40.0")
            .appendQueryParameter(QUERY_PARAM_KEY_INTL, IntlLang.getIntlLang(Locale.getDefault()).getLowerCaseIntl())
            .appendQueryParameter(QUERY_PARAM_KEY_LANG, IntlLang.getIntlLang(Locale.getDefault()).lang)
            .appendQueryParameter(QUERY_PARAM_KEY_SDK_DEVICE_ID, GlobalUtils.base64EncodeString(DeviceIdGenerator.generateDeviceId(context.applicationContext)))
            .appendQueryParameter(QUERY_PARAM_KEY_PUSH, (if (NotificationManagerCompat.from(context).areNotificationsEnabled())
                QUERY_PARAM_VAL_NOTIFICATION_ENABLE_STATUS_ENABLE
            else
                QUERY_PARAM_VAL_NOTIFICATION_ENABLE_STATUS_DISABLE).toString())
        return builder
    }

    /**
     * intl is kept as computed, with a possibly upper-case country. Callers read it through
     * getLowerCaseIntl.
     */
    class IntlLang private constructor(
        private val intl: String,
        val lang: String
    ) {

        /**
         * The lower-cased intl.
         */
        fun getLowerCaseIntl() : String = intl.lowercase()
        
        companion object {

            @VisibleForTesting
            fun convertOldLangToNew(oldLangCode: String): String {
                // Locale can report the legacy codes "in", "iw" and "ji". They are mapped to their
                // current forms so tags and overrides match. Any other code passes through
                // unchanged.
                oldLangCode.run {
                    return when(this) {
                        "in" -> "id"
                        "iw" -> "he"
                        "ji" -> "yi"
                        else -> this
                    }
                }
            }

            @VisibleForTesting
            fun convertLangTag(langTag: String): String {
                langTag.run {
                    // The match is exact and case-sensitive. getIntlLang always builds the tag as
                    // lower-case language and upper-case country, so "zh-CN" matches.
                    return when(this) {
                        "zh-CN" -> "zh-Hans-CN"
                        "zh-TW" -> "zh-Hant-TW"
                        "zh-HK" -> "zh-Hant-HK"
                        else -> this
                    }
                }
            }

            // These keys are the tag before convertLangTag. For "zh-CN", lang becomes "zh-Hans-CN"
            // while intl is "us".
            private val langOverrides = mapOf(
                "ar-JO" to "xa",
                "es-US" to "e1",
                "fr-CA" to "cf",
                "ko-KR" to "us",
                "pt-PT" to "xp",
                "zh-CN" to "us",
                "en-JO" to "xe",
                "en-GB" to "uk"
            )

            // Example: en_GB gives lang "en-GB" and intl "uk". Locale("in","ID") gives lang
            // "id-ID" and intl "ID", read as "id". A null locale gives "en-US" and "us".
            fun getIntlLang(currentLocale: Locale?): IntlLang {
                val rawLang: String
                var intl: String
                if(currentLocale == null) {
                    rawLang = "en-US"
                    intl = "us"
                } else {
                    val languageCode = convertOldLangToNew(currentLocale.language.ifBlank { "en" })
                    // A locale with no country falls back to "us", so "fr" yields the tag "fr-US"
                    // and intl "us".
                    val countryCode = currentLocale.country.ifBlank { "us" }

                    // overrides are looked up by the tag before its conversion
                    val langTag = "${languageCode.lowercase()}-${countryCode.uppercase()}"
                    rawLang = convertLangTag(langTag)
                    // Tags without an override use the country code as intl.
                    intl = langOverrides[langTag] ?: countryCode

                    // This runs after the override lookup, so every Arabic locale gets intl "xa"
                    // whatever its country, for example "ar-EG".
                    if(languageCode.equals("ar", true))
                        intl = "xa"
                }

                return IntlLang(intl, rawLang)
            }
        }
    }
}
