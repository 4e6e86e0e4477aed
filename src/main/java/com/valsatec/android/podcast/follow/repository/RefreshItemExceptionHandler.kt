/*
 * A coroutine exception handler for a single item refresh that logs the item id and type and
 * removes the id from the shared set, so later refreshes of that id are not skipped.
 */
package com.valsatec.android.podcast.follow.repository

import android.util.Log
import com.valsatec.android.podcast.follow.model.FollowType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs a failed refresh and clears its refreshing id.
 */
class RefreshItemExceptionHandler(key: CoroutineExceptionHandler.Key,
                                  private val itemId: String,
                                  private val type: FollowType,
                                  private val refreshingId: String) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("FollowRepository", "unable to refresh $itemId, $type", exception)
        // Locks the same set as refreshItemData and applyUserProfileChange, so this removal cannot
        // race their checks or clears.
        synchronized(FollowRepository.refreshingIds) {
            FollowRepository.refreshingIds.remove(refreshingId)
        }
    }
}
