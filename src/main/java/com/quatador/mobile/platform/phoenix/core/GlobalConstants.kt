/*
 * Holds shared keys and values: JSON, intent, bundle and cookie keys, notification actions and
 * request codes, image size limits, delimiter strings, hash and charset names, and server API
 * paths in the APIPath enum. Each const val is inlined at every use site, so code compiled in
 * another module keeps an old value until that module is rebuilt. Other classes combine these
 * constants to build requests; for example, FetchLegalInfoUrlTask joins HTTPS, an APIPath entry
 * and EMPTY into a request URL and a default body.
 */
package com.quatador.mobile.platform.phoenix.core

object GlobalConstants {
    // Tags
    const val COMET_PRODUCER_ID = "membership"
    /**
     * COMET_PRODUCER_ID and COMET_PRODUCER_KEY hold the same text, but editing one does not change
     * the other.
     */
    const val COMET_PRODUCER_KEY = "membership"
    const val COMET_CHANNEL_TAG = "/membership/signin"
    const val SHADOWFAX_TAG = "YAK"

    const val AUTHLEVEL = "authLevel"
    const val HANDLER = "handler"
    const val HANDLER_URL = "handlerUrl"
    const val ACTION_TEXT = "actionText"
    const val SKIP_TEXT = "skipText"
    const val TOAST_INFO = "toastInfo"
    const val API = "api"
    const val APPSRCV = "appsrcv"
    const val APPID = "appid"

    const val COOKIE = "Cookie"

    const val DEVICE_TYPE = "device_type"
    const val CHANNEL = "channel"
    const val DEVICE_ID = "device_id"
    const val DEVICE_NAME = "device_name"
    const val PUBLIC_KEY = "public_key"
    const val SRCV = "srcv"

    /**
     * The desired value of 192 lies inside the range of 16 to 383 set by the min and max; keep
     * that ordering when changing any of them. The stream-length limit of 3,000,000 is a separate
     * count.
     */
    const val IMAGE_PROFILE_DESIRED_SIZE = 192
    const val IMAGE_PROFILE_MIN_SIZE = 16
    const val IMAGE_PROFILE_MAX_SIZE = 383
    const val IMAGE_PROFILE_MAX_STREAM_LENGTH = 3000000

    // Auth config keys
    const val OATH_AUTH_CONFIG_KEY = "com.quatador.mobile.platform.phoenix.core.OATH_AUTH_CONFIG_KEY"
    const val AOL_AUTH_CONFIG_KEY = "com.quatador.mobile.platform.phoenix.core.AOL_AUTH_CONFIG_KEY"
    const val AUTH_CONFIG_EXPIRE_TIME_KEY = "com.quatador.mobile.platform.phoenix.core.AUTH_CONFIG_EXPIRE_TIME_KEY"

    // JSON Keys
    const val AUTH = "auth"
    const val CLIENT_ID = "client_id"
    const val ERROR = "error"
    const val GROUPS = "groups"
    const val NETWORK = "network"
    const val DATA = "data"
    const val HREF = "href"
    /**
     * NULL is the four-letter text "null", not a null reference, so it matches only that literal
     * string.
     */
    const val NULL = "null"

    // Other Keys
    const val UTC_TIMEZONE = "UTC"
    /**
     * 'T' and 'Z' are quoted literals, so java.text.SimpleDateFormat prints the Z as is rather
     * than as an offset; the formatter's time zone must be set to UTC_TIMEZONE for the text to be
     * correct.
     */
    const val ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    // Intent Actions
    const val INTENT_ACTION_CAMERA_CROP = "com.android.camera.action.CROP"
    /**
     * This is the intent action that Custom Tabs service providers declare, so querying services
     * for it finds the installed browsers that support Custom Tabs.
     */
    const val INTENT_ACTION_CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService"

    // Strings
    const val SPACE = " "
    const val COMMA = ","
    const val EQUAL = "="
    /**
     * In Kotlin source this is a backslash followed by s, a regex for a single whitespace
     * character; splitting on it breaks at every such character, so runs of spaces give empty
     * pieces.
     */
    const val SPACE_REGEX = "\\s"
    const val SEMICOLON = ";"
    const val DOT = "."
    /**
     * Java's default \s, as in SPACE_REGEX, does not match U+00A0, so this character needs its own
     * handling.
     */
    const val UNICODE_NBSP = "\u00A0"
    /**
     * The U+0002 control character; when it is used as a separator, it must not appear inside the
     * joined values, or a split returns extra parts.
     */
    const val DELIMITER_CTRL_B = "\u0002"
    /**
     * FetchLegalInfoUrlTask substitutes this value when a response body is null.
     */
    const val EMPTY = ""

    // Hash Algorithms
    const val SHA1 = "SHA-1"
    /**
     * Both are standard algorithm names accepted by java.security.MessageDigest.getInstance.
     */
    const val SHA256 = "SHA-256"

    // Application metaData
    const val APPLICATION_META_DATA_CLIENT_ID = "phoenix_client_id"
    const val APPLICATION_META_DATA_TOP_LEVEL_DOMAIN = "phoenix_oath_idp_top_level_domain"

    // Default values
    const val YAHOO_DOG_FOOD_APP_STORE_SHA1 = "799ca0c8eaaee7e1c3ecfc57d6541df0c93745cf"
    const val YAHOO_TOP_LEVEL_DOMAIN = "portal.example"
    /**
     * 15 * 60 * 1000 = 900,000 milliseconds; the L suffix makes it a Long, so sums with Long
     * millisecond timestamps stay Long.
     */
    const val DEFAULT_NOTIFICATION_EXPIRY_TIME = 15 * 60 * 1000L // 15 mins

    // Predefined actions for notification
    const val NOTIFICATION_ACTION_CLEAR_NOTIFICATION = "clearNotification"
    const val NOTIFICATION_ACTION_UPDATE_USER_PROFILE = "updateUserProfile"

    // Request code used by Intent to send action
    const val REQUEST_CODE_NOTIFICATION_YES = 1
    /**
     * Android treats PendingIntents that have equal intents and the same request code as one, so
     * these two codes must stay distinct for the yes and no actions to remain separate.
     */
    const val REQUEST_CODE_NOTIFICATION_NO = 2

    // Notification TAG
    const val NOTIFICATION_TAG = "account_auth_notification_tag"
    // Notification resource icon
    const val NOTIFICATION_RESOURCE_ICON = "app_push_notification_icon"
    // Default browser landing page
    const val DEFAULT_BROWSER_LANDING_PAGE = "https://www.portal.example"

    /**
     * This is a fully qualified class name as plain text, so moving or renaming that class without
     * updating the string breaks any lookup done by name.
     */
    const val PENDING_NOTIFICATION_HANDLER_CLASS = "com.quatador.mobile.platform.phoenix.core.PendingNotificationHandler"

    const val NOTIFICATION_CHANNEL_ID = "phoenix_sdk_notification_channel"

    // Internal Intent keys
    const val INTENT_EXTRA_KEY_IS_EXPIRED = "intent_extra_key_is_expired"
    const val INTENT_EXTRA_KEY_NOTIFICATION_SHOW_PARTIAL_SCREEN = "intent_extra_key_notification_show_partial_screen"
    const val INTENT_EXTRA_KEY_NOTIFICATION_CHANNEL = "intent_extra_key_notification_channel"
    const val INTENT_EXTRA_KEY_DISMISS_ON_ADD_ACCOUNT = "intent_extra_key_dismiss_on_add_account"

    // Notification Intent actions
    const val INTENT_ACTION_NOTIFICATION_YES = "intent_action_notification_yes"
    const val INTENT_ACTION_NOTIFICATION_NO = "intent_action_notification_no"
    const val INTENT_ACTION_NOTIFICATION_ACK = "intent_action_notification_ack"

    // Internal Intent Launch Gate key
    const val INTENT_EXTRA_KEY_INTERNAL_LAUNCH_GATE ="intent_extra_key_internal_launch_gate"
    const val INTENT_EXTRA_KEY_GUID = "intent_extra_key_guid"
    const val INTENT_EXTRA_KEY_SPEC_ID = "intent_extra_key_spec_id"
    const val INTENT_EXTRA_KEY_RESULT_RECEIVER = "intent_extra_key_result_receiver"
    const val INTENT_EXTRA_KEY_NOTIFICATION_AUTH_PATH = "intent_extra_key_notification_auth_path"
    const val INTENT_EXTRA_KEY_NOTIFICATION_ACTION_PATH = "intent_extra_key_notification_action_path"
    const val INTENT_EXTRA_KEY_NOTIFICATION_ACK_PATH = "intent_extra_key_notification_ack_path"
    const val INTENT_EXTRA_KEY_TOGGLED_ACCOUNT_POSITION = "intent_extra_key_toggled_account_position"

    // Bundle keys
    const val BUNDLE_KEY_IS_WAITING_FOR_CREDENTIAL = "bundle_key_is_waiting_for_credential"
    const val BUNDLE_KEY_SAVED_STATE_IS_LAUNCHED = "bundle_key_saved_state_is_launched"
    const val BUNDLE_KEY_SAVED_STATE_USER_NAME = "bundle_key_saved_state_user_name"
    // Keys for header keys parsing
    const val HEADER_KEY_BUCKET = "bucket"

    // Manage Account Onboarding tool tip
    const val MANAGE_ACCOUNT_ONBOARDING_TOOL_TIP_SHOW_TIME_MAX = 1

    const val ENHANCED_CAPITALIZED = "ENHANCED"

    // Schemes
    const val HTTPS = "https"

    const val TITLE = "title"
    const val SUBTITLE = "subtitle"
    const val IMAGE_LINK = "imageLink"

    // Workflow params
    const val SRC = "src"
    const val SHOW = "show"

    const val ITEMS = "items"
    const val META = "meta"
    const val STATS = "stats"
    const val PARSE = "parse"
    const val RESPONSE = "response"
    const val TRAPS = "traps"
    const val DROPPEDSTATS = "droppedStats"
    const val NEXT_CHECK_TIMESTAMP = "nextCheckTimestamp"
    const val TIMEOUT = "timeout"

    //jwks key
    const val JWKS = "jwks"
    const val KEYS = "keys"

    /**
     * Callers join each path to a host themselves; some values begin with a slash and some do not,
     * so the joining code must suit each entry. Entries containing %s are String.format templates;
     * for example, ADD_DCR_KEY_PATH with "abc" gives oauth2/dcr/abc/keys.
     */
    enum class APIPath(val path:String){
        ACCOUNT_AUTHORIZATION_PATH("account/module/authorize"),
        APP_INSTANCE_PATH("/api/v3/appInstances"),
        AUTH_PATH("/oauth2/request_auth"),
        REVOKE_TOKEN_PATH("/oauth2/revoke"),
        TOKEN_PATH("/oauth2/get_token"),
        APP_LINKS_REDIRECT_URI_AUTH_PATH("callback/auth"),
        CLIENT_REGISTRATION_PATH("oauth2/register"),
        FETCH_MANAGEMENT_ACCESS_TOKEN_PATH("oauth2/dcr/%s/management_access_token"),
        ADD_DCR_KEY_PATH("oauth2/dcr/%s/keys"),
        REPLACE_DCR_KEY_PATH("oauth2/dcr/%s"),
        /**
         * FetchLegalInfoUrlTask appends this value with Uri.Builder.appendEncodedPath, so it is
         * treated as already encoded text.
         */
        LEGAL_LINKS_REQUEST_PATH("api/v1/legal/links")
    }

    const val TYPE = "type"
    const val NOTIF_PRIORITY = "notif_priority"

    const val SIGN_IN_WITH_GOOGLE_PARAMS_KEY_USERNAME = "username"
    const val SIGN_IN_WITH_GOOGLE_PARAMS_KEY_AUTH_CODE = "authCode"
    /**
     * Header names are case-insensitive in HTTP, so the lower-case spelling matches however a
     * server writes the name.
     */
    const val SIGN_IN_WITH_GOOGLE_HEADERS_KEY_ID_TOKEN = "x-yahoo-google-id-token"

    const val COOKIE_KEY_NAME_FS = "FS"
    const val COOKIE_KEY_NAME_B = "B"
    const val COOKIE_KEY_NAME_BX = "BX"
    const val COOKIE_KEY_NAME = "name"
    const val COOKIE_KEY_VALUE = "value"

    const val PACKAGE_NAME_CHROME = "com.android.chrome"

    /**
     * This is the same text as the platform GetCredentialException type for a user-cancelled
     * request, so an exception's type string can be compared with it directly.
     */
    const val SIGN_IN_WITH_GOOGLE_RESPONSE_TYPE_USER_CANCELED = "android.credentials.GetCredentialException.TYPE_USER_CANCELED"

    //login host with eTLD
    const val LOGIN_HOST_WITH_ETLD = "login.%s"

    // UTF
    const val UTF8 = "UTF-8"

    const val NOTIF = "notif"

    // error case with no connection
    const val NO_CONNECTION = "no_connection"

    const val TIMESTAMP_ABBREVIATION = "ts"
    const val DESC = "desc"

    const val ATTESTATION = "attestation"
    const val PUSH = "push"
    const val TOPIC = "topic"
    const val COMET = "comet"
    const val OPEN_IN_BROWSER = "openInBrowser"
    const val EXPIRED = "expired"
    const val REDIRECT_URIS = "redirect_uris"
    const val GUID = "guid"
}
