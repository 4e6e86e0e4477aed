package com.yahoo.canvass.userprofile.enums

/**
 * The two tabs of a user profile; value is the activity stream type that the server is asked for.
 */
enum class ActivityStreamType(val value: String) {
    USER_ACTIVITY("user"),
    FOLLOWING_ACTIVITY("following")
}
