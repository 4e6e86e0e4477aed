/*
 * Loads the ETF beginner article list from NewsListRepository and exposes it as a StateFlow of
 * UiState. loadData sets Loading, then picks a single request or a paged CG loop depending on the
 * CgMigration opt-in, and publishes Success with a copy of the accumulated list.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.model.getPageInfo
import com.yahoo.mobile.client.android.twstock.model.toNcpContentData
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BeginnerDataProvider(private val repository: NewsListRepository) :
    DataProvider<List<NcpContentData>>() {

    /**
     * Starts in Loading, so collectors have a value before loadData first runs.
     */
    private val _uiState =
        MutableStateFlow<UiState<List<NcpContentData>>>(UiState.Loading)
    override val uiState: StateFlow<UiState<List<NcpContentData>>> = _uiState.asStateFlow()

    override suspend fun loadData() {
        _uiState.value = UiState.Loading
        try {
            loadBeginners()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // Any failure, even after some pages were published, replaces those partial results
            // with the error view.
            Log.e(TAG, error)
            _uiState.value = UiState.createEmptyViewFromError(error)
        }
    }

    private suspend fun loadBeginners() {
        val result = mutableListOf<NcpContentData>()

        if (!Feature.CgMigration.isOptIn()) {
            val beginnersStream = repository.getStream(
                listId = ETF_BEGINNER_LIST,
                count = RECOVERY_COUNT,
                max = RECOVERY_COUNT
            )
            // Clears every item's clickThroughUrl; a null news list yields an empty Success, not
            // an error.
            result.addAll(beginnersStream.getNewsList().orEmpty().map { it.copy(clickThroughUrl = null) })
            _uiState.value = UiState.Success(result.toList())
        } else {
            // Page through the CG stream, publishing the accumulated list after each page
            var start = 0
            do {
                val beginnersData = repository.getCgStream(
                    stream = ETF_BEGINNER_LIST,
                    recoveryContentCount = RECOVERY_COUNT,
                    contentCount = start
                )
                result.addAll(beginnersData.getNewsList().orEmpty().map {
                    it.toNcpContentData().copy(clickThroughUrl = null)
                })
                val pageInfo = beginnersData.getPageInfo()
                // The next offset is the page's start plus its count, e.g. start 0 and count 10
                // give 10; a missing pageInfo gives 0 and also ends the loop, because hasNextPage
                // is then false.
                start = (pageInfo?.start ?: 0) + (pageInfo?.count ?: 0)
                val hasNextPage = pageInfo?.hasNextPage == true
                // Publishing after each page lets the UI show earlier pages while later ones load.
                _uiState.value = UiState.Success(result.toList())
            } while (hasNextPage)
        }
    }

    companion object {
        val TAG: String = BeginnerDataProvider::class.java.simpleName
        /**
         * Stream identifier used by both repository calls.
         */
        const val ETF_BEGINNER_LIST: String = "6b9f1f9a-df3a-4680-b135-d955bb8d42e5"
        const val RECOVERY_COUNT = 10
    }
}
