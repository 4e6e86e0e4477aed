/*
 * Returns an observable local row for one followed item, first inserting a row from the given
 * name, image and alias if it is missing and a user is logged in.
 */
package com.valsatec.android.podcast.follow.repository

import androidx.lifecycle.LiveData

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.model.FollowType

internal suspend fun FollowRepository.getFollowItem(itemId: String, type: FollowType, displayName: String, imageUrl: String, alias: String): LiveData<FollowDbItem?>? {
    val dao = database().followDbItemDao()
    if (PCTSdk.isUserLogin()) {
        insertIfMissing(dao, itemId = itemId, type = type, displayName = displayName, imageUrl = imageUrl, alias = alias)
    }
    // Without a login no row is seeded, so the LiveData can emit null.
    return dao.getLiveData(itemId, type)
}
