/*
 * Follows an item optimistically: the local row is marked as followed first, then the server is
 * asked, and the earlier row is written back if the server answers false or the call throws.
 * createFollowedItem takes the snapshot of the row before the change and passes it to
 * createFollowedItemAction, which makes the server call and does the rollback.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.db.FollowDbItemDao
import com.valsatec.android.podcast.follow.model.FollowedItemInput

internal suspend fun FollowRepository.createFollowedItem(itemInput: FollowedItemInput): Boolean {
    var isSuccess = false
    val profile = requestUser()
    val dao = database().followDbItemDao()
    // immediately act as if we succeed
    val previousState = dao.followAndGetPreviousState(itemInput.id, itemInput.type)
    isSuccess = createFollowedItemAction(profile, isSuccess, itemInput, previousState, dao)
    return isSuccess
}

internal suspend fun FollowRepository.createFollowedItemAction(profile: PCTUserProfile?, isSuccess: Boolean, itemInput: FollowedItemInput,
                                                               previousState: FollowDbItem?, dao: FollowDbItemDao): Boolean {
    var isSuccess1 = isSuccess
    try {
        bindProfile(profile)
        // The result is exactly the API's Boolean, because onSuccess ignores the flag it is given.
        isSuccess1 = onSuccess(apiClient().createFollowedItem(itemInput), isSuccess1)
        if (!isSuccess1) {
            // the server refused it, roll it back
            onException(previousState, dao)
        }
    } catch (e: Exception) {
        // if it failed, roll it back
        onException(previousState, dao)
    }
    // After an exception the flag keeps the value passed in, which createFollowedItem always sets
    // to false.
    return isSuccess1
}

private fun onSuccess(apiResult: Boolean, isSuccess: Boolean): Boolean {
    var isSuccess1 = isSuccess
    isSuccess1 = apiResult
    return isSuccess1
}

private suspend fun onException(previousState: FollowDbItem?, dao: FollowDbItemDao): Boolean {
    val isSuccess = false
    // A null snapshot leaves nothing to restore, so the optimistic follow stays in the database.
    previousState?.let {
        dao.update(it)
    }
    return isSuccess
}
