/*
 * Looks up follow confirmation for one id by sending it as a one-element list; an empty reply
 * gives null.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.follow.model.FollowedItem

internal suspend fun fetchFollowingConfirmation(itemId: String): FollowedItem? {
    return FollowRepository.apiClient.getFollowingConfirmation(listOf(itemId)).firstOrNull()
}
