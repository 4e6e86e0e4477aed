/*
 * Loads the ETF news list into a StateFlow of UiState for a section. loadData first sets Loading,
 * then loadNews picks one of two repository streams by the CgMigration opt-in flag and publishes
 * Success. Any thrown error other than cancellation is logged and turned into an empty-view
 * state.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.getNewsList
import com.yahoo.mobile.client.android.twstock.model.toNcpContentData
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NewsDataProvider(
    private val repository: NewsListRepository,
) : DataProvider<List<NcpContentData>>() {
    companion object {
        val TAG: String = NewsDataProvider::class.java.simpleName
        const val ETF_NEWS_LIST_ID = "de0a7ad6-b709-4e84-9a13-5bd2e9348623"
    }

    private val _uiState: MutableStateFlow<UiState<List<NcpContentData>>> =
        MutableStateFlow(UiState.Loading)
    override val uiState: StateFlow<UiState<List<NcpContentData>>> = _uiState.asStateFlow()

    /**
     * Both branches publish Success even when nothing parses, because a null list from getNewsList
     * falls back to an empty list.
     */
    private suspend fun loadNews() {
        if (!Feature.CgMigration.isOptIn()) {
            val stream = repository.getStream(ETF_NEWS_LIST_ID, 3, 3)
            val newsDataList = stream.getNewsList()?.map { it } ?: listOf()

            _uiState.value = UiState.Success(newsDataList)
        } else {
            val stream = repository.getCgStream(ETF_NEWS_LIST_ID, 3)
            // Cg stream items go through toNcpContentData so that both branches emit the same
            // element type.
            val newsDataList = stream.getNewsList()?.map { it.toNcpContentData() } ?: listOf()
            _uiState.value = UiState.Success(newsDataList)
        }
    }

    override suspend fun loadData() {
        // Resetting to Loading first means a reload shows progress instead of the previous result
        // or error.
        _uiState.value = UiState.Loading
        try {
            loadNews()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Log.e(TAG, ex)

            _uiState.value = UiState.createEmptyViewFromError(ex)
        }
    }
}
