/*
 * Returns the server's follower count for one item id, unchanged.
 */
package com.valsatec.android.podcast.follow.repository

internal suspend fun fetchFollowingCount(itemId: String): Int {
    return FollowRepository.apiClient.getFollowingCount(itemId).count
}
