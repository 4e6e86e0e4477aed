/*
 * Immutable data holder for one recommended follow entry; its image URL may be null.
 */
package com.valsatec.android.podcast.follow.model

data class RecommendedFollowedItem(
    val id: String,
    val type: FollowType,
    val displayName: String,
    val imageUrl: String?,
    val followingCount: Int
)
