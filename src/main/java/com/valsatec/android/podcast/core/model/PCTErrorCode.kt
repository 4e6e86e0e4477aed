/*
 * The failures the podcast SDK reports, from connectivity to playback.
 */
package com.valsatec.android.podcast.core.model

enum class PCTErrorCode {
    NO_INTERNET,
    NO_CONTENT,
    API_REQUEST_ERROR,
    NO_FOLLOWED_ITEMS,
    SEARCH_NO_MATCHED_ITEMS,
    PLAYER_ERROR
}
