package com.valsatec.android.podcast.follow.model

/**
 * How often a followed item notifies; the server sends it by name.
 */
enum class NotificationFrequency {
    UNKNOWN
}
