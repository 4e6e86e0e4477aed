package com.valsatec.android.podcast.follow.db

/**
 * Whether the user follows an item; UNKNOWN until the server has answered. Stored by name.
 */
enum class FollowState {
    TRUE,
    FALSE,
    UNKNOWN
}
