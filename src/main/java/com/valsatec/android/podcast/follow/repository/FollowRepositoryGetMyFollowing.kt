/*
 * Fetches one page of the user's followed items from the server and copies it into the local
 * follow table, then returns the page unchanged.
 */
package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.MyFollowing

internal suspend fun FollowRepository.getMyFollowing(offset: Int, count: Int, site: String, types: List<FollowType>): MyFollowing {

    val profile = requestUser()

    bindProfile(profile)
    // If this call throws, the exception reaches the caller and the local table is left unchanged.
    val myFollowing = apiClient().getMyFollowing(offset, count, site, types)

    // An empty first page with a total of 0 means nothing of these types is followed, so their
    // local rows are deleted; for example offset 0, count 20 and total 0 clears them.
    if (offset == 0 && count > 0 && myFollowing.items.isEmpty() && myFollowing.total == 0) {
        database().followDbItemDao().deleteTypes(types)
    } else {
        val updates = myFollowing.items.map { toDbItem(it) }
        database().followDbItemDao().insert(*updates.toTypedArray())
    }

    return myFollowing
}
