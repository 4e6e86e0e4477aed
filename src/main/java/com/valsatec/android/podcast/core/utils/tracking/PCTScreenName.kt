package com.valsatec.android.podcast.core.utils.tracking

/**
 * The SDK's screens as the host app names them in its space id map.
 */
enum class PCTScreenName {
    MINI_PLAYER,
    DISCOVERY_PAGE,
    PODCAST_PAGE,
    EPISODE_PAGE,
    MY_FOLLOW_PAGE,
    SEARCH_ASSIST_PAGE,
    SEARCH_RESULT_PAGE
}
