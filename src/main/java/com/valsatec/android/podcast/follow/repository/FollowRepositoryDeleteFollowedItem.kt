/*
 * Unfollows optimistically: the local row is marked unfollowed while its earlier state is kept,
 * then the server delete runs, and the earlier row is restored when the server returns false or
 * throws.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.model.FollowType

internal suspend fun FollowRepository.deleteFollowedItem(itemId: String, type: FollowType): Boolean {
    var isSuccess = false
    val profile = requestUser()
    val dao = database().followDbItemDao()
    val fakePreviousState: FollowDbItem? = dao.unfollowAndGetPreviousState(itemId, type)

    try {
        bindProfile(profile)
        isSuccess = apiClient().deleteFollowedItem(itemId)
        // With a null snapshot there is nothing to restore, so the local unfollow stays even on
        // failure.
        if (!isSuccess && fakePreviousState != null) {
            dao.update(fakePreviousState)
        }
    } catch (e: Exception) {
        if (fakePreviousState != null) {
            dao.update(fakePreviousState)
        }
    }
    return isSuccess
}
