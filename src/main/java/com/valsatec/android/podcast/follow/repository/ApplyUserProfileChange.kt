/*
 * Resets cached follow state on a user change: a login whose guid matches the stored user returns
 * early, and otherwise jobs, refreshing ids and cached rows are cleared before the stored user is
 * replaced.
 */
package com.valsatec.android.podcast.follow.repository

import android.util.Log
import com.valsatec.android.podcast.core.model.PCTUserProfile
import kotlinx.coroutines.cancelChildren

internal suspend fun applyUserProfileChange(user: PCTUserProfile) {
    val newUserId = if (user != PCTUserProfile.NONE_LOGIN_USER) {
        val guid = user.guid
        if (guid != null && FollowRepository.prefs.isSameUser(guid)) {
            Log.d("FollowRepository", "SAME USER")
            return
        }
        // A logged-in profile with a null guid also lands here and clears the stored user.
        guid
    } else {
        Log.d("FollowRepository", "SIGN OUT")
        null
    }
    FollowRepository.scope.coroutineContext.cancelChildren()
    synchronized(FollowRepository.refreshingIds) {
        FollowRepository.refreshingIds.clear()
    }
    FollowRepository.database.followDbItemDao().deleteAll()
    if (newUserId != null) {
        FollowRepository.prefs.setUserId(newUserId)
    } else {
        FollowRepository.prefs.clearUser()
    }
}
