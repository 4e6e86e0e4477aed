/*
 * Refreshes one followed item's cached row from the server. A shared set of in-progress ids makes
 * a second refresh of the same id return at once. A row is refreshed only while a user is logged
 * in and the stored row needs it, and the updated profile is written just before the row is
 * inserted. The id is released in finally.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.follow.db.FollowDbItemDao
import com.valsatec.android.podcast.follow.model.FollowType
import kotlinx.coroutines.CoroutineScope

internal suspend fun FollowRepository.refreshItemData(
        scope: CoroutineScope,
        dao: FollowDbItemDao,
        itemId: String,
        type: FollowType,
        displayName: String,
        imageUrl: String,
        alias: String,
        refreshingId: String) {
    // Read before any suspending call, so the recorded profile is the one current when the refresh
    // began.
    val userProfile = currentUserProfile
    synchronized(refreshingIds) {
        if (refreshingIds.contains(refreshingId)) {
            return // Prevent multiple identical refresh
        }
        refreshingIds.add(refreshingId)
    }
    try {
        val dbItem = dao.get(itemId, type)
        if (PCTSdk.isUserLogin() && needsRefresh(dbItem)) {
            val refreshDbItem = refreshItemFromServer(scope, itemId, type, dbItem, displayName, imageUrl, alias)
            if (refreshDbItem != null) {
                updateUserProfile(userProfile)
                dao.insert(refreshDbItem)
            }
        }
    } finally {
        // Runs on every exit, including exceptions and cancellation.
        synchronized(refreshingIds) {
            refreshingIds.remove(refreshingId)
        }
    }
}
