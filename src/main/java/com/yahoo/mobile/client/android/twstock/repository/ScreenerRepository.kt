/*
 * Wraps the custom-screener endpoints on ApiClient: criteria lookup, result queries, and create,
 * read, update, reorder and delete of saved screeners, plus predefined ones. Criteria lists are
 * wrapped in CriteriaPayload before the query calls. The only state is the last fetched saved
 * list, held per ViewModel scope.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.model.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.model.CriteriaPayload
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.ScreenerResult
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

/**
 * Manages networking layer for operations with custom screener
 */
@ViewModelScoped
class ScreenerRepository @Inject constructor() {
    /**
     * Holds the last list returned by getScreenerSavedList, and stays empty until that call first
     * succeeds.
     */
    private var savedScreenerList: List<Screener> = emptyList()

    suspend fun getScreenerCriteria(): List<CriteriaGroup> = ApiClient.getScreenerCriteria()

    suspend fun getScreenerResultCount(criteriaValues: List<CriteriaValues>): Int? {
        // An empty criteria list returns 0 at once, without a request.
        if (criteriaValues.isEmpty()) return 0
        // Only the pagination total is needed, so a single result is requested
        val result = ApiClient.getScreenerResult(CriteriaPayload(criteriaValues), limit = 1)
        // Null when the response carries no pagination; for example, 320 matches gives 320 even
        // though only one row came back.
        return result.pagination?.resultsTotal
    }
    /**
     * Pages default to 50 rows from offset 0, so offset 50 fetches the second page.
     */
    suspend fun getScreenerResult(criteriaValues: List<CriteriaValues>, offset: Int = 0, limit: Int = 50): ScreenerResult = ApiClient.getScreenerResult(CriteriaPayload(criteria = criteriaValues), offset, limit)

    /**
     * The list is stored only after the call returns, so a thrown error leaves the previous list
     * in place.
     */
    suspend fun getScreenerSavedList() = ApiClient.getScreenerSavedList().also { savedScreenerList = it }
    suspend fun getScreenerSaved(screenerId: String, offset: Int = 0, limit: Int = 50) = ApiClient.getScreenerSaved(screenerId, offset, limit)
    suspend fun postScreenerSaved(title: String, desc: String?, criteriaValues: List<CriteriaValues>) = ApiClient.postScreenerSaved(title, desc, criteriaValues)
    /**
     * Both update helpers below go through this method, so all screener updates share one
     * endpoint.
     */
    suspend fun updateScreenerSaved(id: String, updatedScreener: Screener) { ApiClient.updateScreenerSaved(id, updatedScreener) }
    /**
     * Sends a Screener with only its criteria set, other fields left at their defaults.
     */
    suspend fun updateScreenerSavedCriteria(id: String, criteriaValues: List<CriteriaValues>) { updateScreenerSaved(id, Screener(criteria = criteriaValues)) }
    /**
     * Same update call, carrying only the title and description.
     */
    suspend fun updateScreenerSavedInfo(id: String, name: String, desc: String?) { updateScreenerSaved(id, Screener(title = name, description = desc)) }
    suspend fun updateScreenerSavedOrder(screenerIdList: List<String>) { ApiClient.updateScreenerSavedOrder(screenerIdList) }
    suspend fun deleteScreenerSaved(screenerId: String) { ApiClient.deleteScreenerSaved(screenerId) }

    suspend fun getScreenerPredefinedList() = ApiClient.getScreenerPredefinedList()
    suspend fun getScreenerPredefined(screenerId: String, offset: Int = 0, limit: Int = 50) = ApiClient.getScreenerPredefined(screenerId, offset, limit)
}
