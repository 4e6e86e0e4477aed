package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

object ScreenerCriteriaManager {

    private val TAG = ScreenerCriteriaManager::class.java.simpleName

    private val repository = ScreenerRepository()
    /**
     * Setting this to null or an empty list makes the next getCriteriaGroups call fetch again.
     */
    var groups: List<CriteriaGroup>? = null

    suspend fun getCriteriaGroups(): List<CriteriaGroup>? {

        // Reuse the cached groups unless they are missing or empty
        return groups?.takeIf { it.isNotEmpty() } ?: run {
            repository.getScreenerCriteria().toCriteriaGroupUiModel().also {
                // An empty result is cached too, so the next call still refetches.
                groups = it
            }
        }

    }

}
