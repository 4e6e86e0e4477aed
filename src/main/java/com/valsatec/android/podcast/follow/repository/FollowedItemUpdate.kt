/*
 * Writes a followed item's new notification frequency to the local database first, then sends it
 * to the remote API. If the API returns false or anything in the try throws, it writes back the
 * row the DAO returned as the previous state. It returns true only on remote success.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.follow.model.FollowedItemUpdateInput
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.followedItemUpdate(
    itemInput: FollowedItemUpdateInput
): Boolean {
    var isUpdatedSuccess = false
    val userProfile = FollowRepository.userProfile()
    val localFollowItemDao = FollowRepository.database().followDbItemDao()

    // update local db
    val previousItem = localFollowItemDao.updateNotificationFrequencyAndGetPreviousState(
        itemInput.id, itemInput.type, itemInput.notificationFrequency
    )
    try {
        FollowRepository.ensureUser(userProfile)
        val apiClient = FollowRepository.apiClient()
        val isRemoteUpdatedSuccess = apiClient.updateFollowedItem(itemInput)
        // A false result is handled like the exception path below. Without this write-back, the
        // local row would keep a frequency that the server rejected.
        if (!isRemoteUpdatedSuccess) {
            previousItem?.let {
                localFollowItemDao.update(it)
            }
        }
        isUpdatedSuccess = isRemoteUpdatedSuccess
    } catch (e: Exception) {
        // roll back the local change when the remote update fails
        previousItem?.let {
            localFollowItemDao.update(it)
        }
    }
    return isUpdatedSuccess
}
