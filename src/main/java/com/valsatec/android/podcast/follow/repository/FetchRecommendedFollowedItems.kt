package com.valsatec.android.podcast.follow.repository

import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.RecommendedFollowedItem

/**
 * Caches each recommended item's display name and image in the local table, then returns the
 * server map with any missing list given as an empty list. An empty map writes nothing.
 */
internal suspend fun fetchRecommendedFollowedItems(): Map<FollowType, List<RecommendedFollowedItem>> {
    val recommendedItems = FollowRepository.apiClient.getRecommendedFollowedItems()
        .mapValues { it.value.orEmpty() }
    val dao = FollowRepository.database.followDbItemDao()

    // Store the display name and image of every recommended item
    recommendedItems.values.flatten().forEach {
        dao.insertOrUpdateDisplayNameAndImage(it.id, it.type, it.displayName, it.imageUrl)
    }

    return recommendedItems
}
