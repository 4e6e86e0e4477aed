/*
 * Builds and classifies the string error codes the player reports, using constants grouped as
 * class, phase, category and subcategory. createErrorCode joins one of each into a code made of a
 * class letter, a phase letter, a three-digit category and the subcategory as given.
 * getPlayerErrorCode maps an ExoPlayer PlaybackException's integer code onto a subcategory string,
 * and isStreamingError checks a subcategory string against a fixed set. The createErrorString
 * overloads render an error as its simple class name and message. The companion holds only
 * constants and stateless functions, and every check compares string values, not constant
 * identities.
 */
package com.dratemex.mobile.client.android.player.error

import com.google.android.exoplayer2.PlaybackException
import com.dratemex.mobile.client.android.InternalApi

/**
 * This class floats up error codes up to SDK consumers. Follows a general pattern
 * of xS-yyy-zzz, where x is a class of error (Configuration, Streaming, Restriction, Service),
 * S indicates a phase of player's life cycle (start or playing), yyy is category of error,
 * and zzz is the subcategory
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.PROPERTY,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
/**
 * Retention is SOURCE, so this marker and its nested markers are dropped at compile time; they
 * only document which properties, variables, parameters and types carry an error code string,
 * while the companion constants are what reach the binary.
 */
@InternalApi
annotation class ErrorCode {

    /**
     * Phase, Class, Category and Subcategory are bare source-only markers with no members, naming
     * which part of a code a value fills.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Phase

    @Retention(AnnotationRetention.SOURCE)
    annotation class Class

    @Retention(AnnotationRetention.SOURCE)
    annotation class Category

    @Retention(AnnotationRetention.SOURCE)
    annotation class Subcategory

    companion object {

        /**
         * Phase and class letters overlap: "S" is both PHASE_STARTUP and CLASS_SERVICE, and "P" is
         * both PHASE_PLAYBACK and CLASS_STREAMING, so only the argument position in
         * createErrorCode decides which one a letter means.
         */
        @InternalApi
        const val PHASE_STARTUP = "S"

        @InternalApi
        const val PHASE_PLAYBACK = "P"

        @InternalApi
        const val CLASS_SERVICE = "S"

        @InternalApi
        const val CLASS_RESTRICTION = "R"

        @InternalApi
        const val CLASS_CONFIGURATION = "C"

        @InternalApi
        const val CLASS_STREAMING = "P"

        /**
         * Category values must be decimal digit strings, because createErrorCode parses them with
         * toInt and pads them to three digits, so "7" becomes "007".
         */
        @InternalApi
        const val CATEGORY_GENERAL_PLAYBACK = "0"

        @InternalApi
        const val CATEGORY_DEEPLINK = "5"

        @InternalApi
        const val CATEGORY_EXOPLAYER_PLAYBACK = "7"

        @InternalApi
        const val CATEGORY_EXOPLAYER_MEDIAPLAYER = "6"

        /**
         * Subcategory strings go into the code unpadded and run from one to three digits;
         * isStreamingError and getPlayerErrorCode work on these raw values.
         */
        @InternalApi
        const val SUBCATEGORY_AD_MORE_INFO = "0"

        @InternalApi
        const val SUBCATEGORY_BITMAP_FETCH = "1"

        @InternalApi
        const val SUBCATEGORY_CC_DISABLE = "2"

        @InternalApi
        const val SUBCATEGORY_CC_ENABLE = "3"

        @InternalApi
        const val SUBCATEGORY_CC_SET_STYLE = "4"

        @InternalApi
        const val SUBCATEGORY_CC_SET_TRACK = "5"

        @InternalApi
        const val SUBCATEGORY_CC_SETTING_PANEL = "6"

        @InternalApi
        const val SUBCATEGORY_DRM = "7"

        @InternalApi
        const val SUBCATEGORY_INFO_RETRIEVAL = "8"

        @InternalApi
        const val SUBCATEGORY_INITDATA_FALLBACK_FAILED = "10"

        @InternalApi
        const val SUBCATEGORY_INITDATA_INVALID = "11"

        @InternalApi
        const val SUBCATEGORY_INITDATA_PARSE_FAILED = "12"

        @InternalApi
        const val SUBCATEGORY_INITDATA_SERVER_ERROR = "13"

        @InternalApi
        const val SUBCATEGORY_META_RETRIEVAL = "14"

        @InternalApi
        const val SUBCATEGORY_MP4_FALLBACK = "15"

        @InternalApi
        const val SUBCATEGORY_NATIVE_LIBS = "16"

        @InternalApi
        const val SUBCATEGORY_PREPARATION = "17"

        @InternalApi
        const val SUBCATEGORY_REQUEST_NOT_QUEUED = "18"

        @InternalApi
        const val SUBCATEGORY_SINGLE_VID_BAD_URL = "19"

        @InternalApi
        const val SUBCATEGORY_SINGLE_VID_DECODE_FAILED = "20"

        @InternalApi
        const val SUBCATEGORY_SINGLE_VID_NO_RESULT = "21"

        @InternalApi
        const val SUBCATEGORY_SINGLE_VID_PARSE_FAILED = "22"

        @InternalApi
        const val SUBCATEGORY_SINGLE_VID_SERVER_ERROR = "23"

        @InternalApi
        const val SUBCATEGORY_UNSUPPORTED = "24"

        @InternalApi
        const val SUBCATEGORY_UNKNOWN_UUID = "25"

        @InternalApi
        const val SUBCATEGORY_INVALID_YVAPID = "26"

        @InternalApi
        const val SUBCATEGORY_TRYING_TO_RE_INIT_SDK = "27"

        @InternalApi
        const val SUBCATEGORY_INVALID_SITEID = "28"

        @InternalApi
        const val SUBCATEGORY_INVALID_DEVTYPE = "29"

        @InternalApi
        const val SUBCATEGORY_EXOPLAYER2_INIT_FAILED = "30"

        @InternalApi
        const val SUBCATEGORY_MULTI_SCREEN = "31"

        @InternalApi
        const val SUBCATEGORY_EXOPLAYER_DATA_SOURCE_FAILED = "32"

        @InternalApi
        const val SUBCATEGORY_EXOPLAYER_PLAYBACK_FAILED = "33"

        @InternalApi
        const val SUBCATEGORY_VIDEO_FATAL_ERROR = "34"

        @InternalApi
        const val SUBCATEGORY_INVALID_SURFACE = "35"

        @InternalApi
        const val SUBCATEGORY_VIDEO_RECOVRING_LONG_PAUSE_LIVE = "50"

        @InternalApi
        const val SUBCATEGORY_GET_JSON_OBJECT_FAILED = "38"

        @InternalApi
        const val SUBCATEGORY_OMSDK_NOT_INTIALIZED = "37"

        @InternalApi
        const val SUBCATEGORY_DECODER_INIT_FAILED = "55"

        @InternalApi
        const val SUBCATEGORY_PAL_NOT_INTIALIZED = "40"

        @InternalApi
        const val SUBCATEGORY_RESTRICTED = "200"

        @InternalApi
        const val SUBCATEGORY_GEO_RESTRICTED = "202"

        @InternalApi
        const val SUBCATEGORY_DEVICE_RESTRICTED = "203"

        @InternalApi
        const val SUBCATEGORY_EMBED_NOT_ALLOWED = "204"

        @InternalApi
        const val SUBCATEGORY_USER_NOT_AUTHORIZED = "205"

        @InternalApi
        const val SUBCATEGORY_RESTRICTED_TO_INTERNAL = "206"

        @InternalApi
        const val SUBCATEGORY_GEO_LOCAL_BLACKOUT = "208"

        /**
         * Player failed to send geo-location
         */
        @InternalApi
        const val SUBCATEGORY_GEO_LOCATION_MISSING = "212"

        /**
         * Video can only be played using carrier connection
         */
        @InternalApi
        const val SUBCATEGORY_WIFI_RESTRICTED = "214"

        @InternalApi
        const val SUBCATEGORY_TEMP_RESTRICTED = "201"

        @InternalApi
        const val SUBCATEGORY_EXTERNAL_NO_STREAMS = "301"

        @InternalApi
        const val SUBCATEGORY_UNSUPPORTED_FORMAT = "300"

        @InternalApi
        const val SUBCATEGORY_NO_PLAYABLE_STREAMS = "302"

        @InternalApi
        const val SUBCATEGORY_NO_STREAM_RETURNED = "103"

        @InternalApi
        const val SUBCATEGORY_MISSING_PROVIDER = "501"

        /**
         * Although declared among the subcategories, this is a category value; "501" already has
         * three digits, so formatting leaves it as "501".
         */
        @InternalApi
        const val CATEGORY_STREAMING_API_ERROR = "501"

        @InternalApi
        const val SUBCATEGORY_SAPI_NOT_FOUND = "400"

        @InternalApi
        const val SUBCATEGORY_TEMP_ERR_JAPI_TIMEOUT = "500"

        @InternalApi
        const val SUBCATEGORY_TEMP_ERR_JAPI_UNKNOWN = "502"

        @InternalApi
        const val SUBCATEGORY_TEMP_ERR_JAPI_CARMOT = "503"

        @InternalApi
        const val SUBCATEGORY_TEMP_ERR_JAPI_UNMAPPED = "550"

        @InternalApi
        const val SUBCATEGORY_SOURCE_ERROR = "551"

        @InternalApi
        const val SUBCATEGORY_SYSTEM_ERROR = "504"

        @InternalApi
        const val SUBCATEGORY_RESET = "901"

        @InternalApi
        const val SUBCATEGORY_NULL_VIDEOINFO = "900"

        @InternalApi
        const val SUBCATEGORY_RECOVERED_AFTER_ERROR = "902"

        @InternalApi
        const val SUBCATEGORY_EMPTY_LIST = "403"

        @InternalApi
        const val SUBCATEGORY_INVALID_DATA = "404"

        @InternalApi
        const val SUBCATEGORY_INVALID_VIDEO = "405"

        @InternalApi
        const val SUBCATEGORY_EMPTY_STREAM_URL = "406"

        @InternalApi
        const val SUBCATEGORY_EMPTY_ATLAS_ACCOUNT_NAME = "401"

        @InternalApi
        const val SUBCATEGORY_EMPTY_SECURE_KEY = "402"

        /**
         * Both overloads give the simple class name, a colon and the message, and a null message
         * prints as "null", for example "IllegalStateException: null". An Error argument picks
         * this overload, with the same output as the Throwable one.
         */
        fun createErrorString(error: Error): String {
            return error.javaClass.simpleName + ": " + error.message
        }

        fun createErrorString(throwable: Throwable): String {
            return throwable.javaClass.simpleName + ": " + throwable.message
        }

        fun createErrorCode(
            klass: String,
            phase: String,
            category: String,
            subcategory: String
        ): String {
            // The category goes through %03d, so it is padded to three digits while the
            // subcategory is inserted as is: createErrorCode(CLASS_STREAMING, PHASE_STARTUP,
            // CATEGORY_EXOPLAYER_PLAYBACK, SUBCATEGORY_DRM) gives "PS-007-7". A category that is
            // not an integer string makes toInt throw NumberFormatException.
            val errorCode = "%s%s-%03d-%s"
            return String.format(errorCode, klass, phase, category.toInt(), subcategory)
        }

        fun getPlayerErrorCode(error: PlaybackException): String {
            // Any PlaybackException code outside the ranges below, such as 1000, keeps this
            // default "34"; the result is a subcategory string only, ready for createErrorCode or
            // isStreamingError.
            var errorCode: String = SUBCATEGORY_VIDEO_FATAL_ERROR
            when (error.errorCode) {
                // I/O errors
                in 2000..2004, in 2006..2008 -> errorCode = SUBCATEGORY_SINGLE_VID_SERVER_ERROR
                // The I/O range is split around 2005, so 2004 and 2006 map to "23" while 2005
                // alone maps to "19".
                2005 -> errorCode = SUBCATEGORY_SINGLE_VID_BAD_URL
                // parsing errors
                in 3001..3004 -> errorCode = SUBCATEGORY_SINGLE_VID_PARSE_FAILED
                // decoding errors
                in 4001..4005 -> errorCode = SUBCATEGORY_SINGLE_VID_DECODE_FAILED
                // DRM errors
                in 6000..6008 -> errorCode = SUBCATEGORY_DRM
            }
            return errorCode
        }

        fun isStreamingError(errorCode: String): Boolean {
            // Matching is by string equality on the subcategory value. Every value
            // getPlayerErrorCode can return ("23", "19", "22", "20", "7", "34") is in this set, so
            // its results always count as streaming errors, while restriction values such as "202"
            // return false.
            return when (errorCode) {
                SUBCATEGORY_PREPARATION,
                SUBCATEGORY_REQUEST_NOT_QUEUED,
                SUBCATEGORY_SINGLE_VID_BAD_URL,
                SUBCATEGORY_SINGLE_VID_DECODE_FAILED,
                SUBCATEGORY_SINGLE_VID_NO_RESULT,
                SUBCATEGORY_SINGLE_VID_PARSE_FAILED,
                SUBCATEGORY_SINGLE_VID_SERVER_ERROR,
                SUBCATEGORY_MP4_FALLBACK,
                SUBCATEGORY_BITMAP_FETCH,
                SUBCATEGORY_MULTI_SCREEN,
                SUBCATEGORY_EXOPLAYER_DATA_SOURCE_FAILED,
                SUBCATEGORY_EXOPLAYER_PLAYBACK_FAILED,
                SUBCATEGORY_VIDEO_FATAL_ERROR,
                SUBCATEGORY_INVALID_SURFACE,
                SUBCATEGORY_VIDEO_RECOVRING_LONG_PAUSE_LIVE,
                SUBCATEGORY_DRM,
                SUBCATEGORY_INFO_RETRIEVAL,
                SUBCATEGORY_SOURCE_ERROR,
                SUBCATEGORY_RECOVERED_AFTER_ERROR -> true
                else -> false
            }
        }
    }
}
