/*
 * Collects shared string, character and integer constants. As const vals they are compile-time
 * values, inlined at each Kotlin use site and seen from Java as static final fields, so code that
 * uses them must be rebuilt to see a changed value.
 */
package com.yahoo.canvass.stream.utils

/**
 * This class is to hold all constants.
 */
object Constants {
    /**
     * A lone $ not followed by an identifier or brace is taken literally in a Kotlin string, so
     * this is just the dollar character.
     */
    const val CASH_TAG = "$"
    const val HASH_TAG = "#"

    const val MIME_TYPE_IMAGE = "image/*"
    const val MIME_TYPE_IMAGE_GIF = "image/gif"

    const val BUNDLE_CONSTANT_MESSAGE = "message"
    const val BUNDLE_CONSTANT_MESSAGE_POSITION = "position"
    const val BUNDLE_CONSTANT_GIF = "gif"
    const val BUNDLE_CONSTANT_OPTIONS_TYPE = "optionsType"
    const val BUNDLE_CONSTANT_OPTIONS_MUTE_USER = "muteUser"
    const val BUNDLE_CONSTANT_OPTIONS_TYPE_DELETE = "delete"
    const val BUNDLE_CONSTANT_OPTIONS_TYPE_ABUSE = "abuse"
    const val BUNDLE_CONSTANT_OPTIONS_TYPE_ABUSE_OPTIONS = "abuseOptions"
    const val EXTRA_CANVASS_CACHE_KEY = "canvass_cache_key"
    const val EXTRA_FOLLOW_USERS_LIST_TYPE_KEY = "follow_users_list_type_key"
    const val EXTRA_FOLLOW_USERS_LIST_COUNT_KEY = "follow_users_list_count_key"
    const val EXTRA_TRENDING_TAG = "trending_tag"

    const val STREAM_PAGE_LIMIT = 10
    const val USER_ACTIVITY_STREAM_PAGE_LIMIT = 10
    const val DEEPLINK_TO_REPLY_PAGE_LIMIT = 3
    const val FOLLOW_USERS_PAGE_LIMIT = 15

    const val GIF_SELECTOR_PAGE_LIMIT = 20

    const val ORDER_BY_RECENT = "createdAt"
    const val ORDER_BY_OLDEST = "createdAtDesc"
    const val ORDER_BY_MOST_POPULAR = "popular"

    /**
     * Lowercase vote values; the uppercase *_STRING forms below are a separate set, so the two are
     * not interchangeable in string comparisons.
     */
    const val VOTE_TYPE_UP = "up"
    const val VOTE_TYPE_DOWN = "down"
    const val VOTE_TYPE_CLEAR = "clear"
    const val VOTE_TYPE_ABUSE = "abuse"
    const val VOTE_TYPE_DOWN_STRING = "DOWN"
    const val VOTE_TYPE_UP_STRING = "UP"
    const val VOTE_TYPE_NONE_STRING = "NONE"

    const val USER_ACTIVITY_UP = "UP"
    const val USER_ACTIVITY_DOWN = "DOWN"
    const val USER_ACTIVITY_COMMENT = "COMMENT"
    const val USER_ACTIVITY_REPLY = "REPLY"
    const val USER_ACTIVITY_FOLLOW = "FOLLOW"

    const val KEY_BUNDLE = "bundle"
    const val CONTEXT_ID = "contextId"
    const val NAMESPACE = "namespace"

    const val TEXT = "text"
    const val TAG = "tag"

    const val AND = "and"
    const val OR = "or"

    const val COMMA = ","
    const val SPACE = " "
    const val QUOTE = "\""
    const val AT = "@"
    const val PERCENT = "%"
    const val NEWLINE = "\n"
    const val COLON_STRING = ":"
    const val SEMI_COLON_STRING = ";"
    /**
     * Char constants, unlike the String ones above, compare directly with Char values such as
     * those taken from a String by index.
     */
    const val CHARACTER_HASH = '#'
    const val CHARACTER_NEW_LINE = '\n'
    const val CHARACTER_PERIOD = '.'
    const val CHARACTER_QUOTE = '"'
    const val CHARACTER_SEMI_COLON = ';'
    const val CHARACTER_SPACE = ' '
    const val OPEN_PARENTHESES = "("
    const val CLOSE_PARENTHESES = ")"
    const val EQUALS = "="

    const val EXCLUDED_DOMAIN = ".co"

    const val EMPTY_STRING = ""

    const val STRING_FORWARD_SLASH = "/"

    const val MINIMUM_COMMENTS_THRESHOLD = 10

    const val CAROUSEL_PAGE_LIMIT = 3

    const val PERIOD_STRING = "."

    /**
     * Delay in milliseconds, held as an Int.
     */
    const val TEXT_INPUT_EVENTS_SUBSCRIPTION_DELAY_IN_MS = 150

    const val URL_ENCODING_UTF8 = "UTF-8"

    const val DEFAULT_CONTEXT_ID = "YahooGlobal"

    /**
     * The first begins with ? and the second with &, so the query parameter must come before the
     * suffix when both are appended to a URL.
     */
    const val SHARE_COMMENT_URL_QUERY_PARAMETER = "?messageId="
    const val SHARE_COMMENT_URL_PARAMETER = "&.tsrc=cmmt_share"
}
