/*
 * Maps each follow category to its string value, which toFollowType turns back into the enum.
 */
package com.valsatec.android.podcast.follow.model

enum class FollowType(val value: String) {
    TV_CHANNEL("tv-channel"),
    UCARD_AUTHOR("ucard-author"),
    CONTENT_PROVIDER("content-provider"),
    CAP_TERM("cap-term"),
    PODCAST("podcast"),
    NEWS_TOPIC("news-topic"),
    BLOG_AUTHOR("blog-author"),
    NATIVE_ENTITY("native-entity"),
}

/**
 * Matches on the exact, case-sensitive value, not the enum name: "cap-term" gives CAP_TERM, while
 * "CAP_TERM" throws IllegalArgumentException.
 */
fun String.toFollowType(): FollowType {
    return FollowType.values().firstOrNull { it.value == this } ?: throw IllegalArgumentException("Unsupported type: $this")
}
