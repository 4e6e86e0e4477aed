/*
 * Runs a paged podcast search through the service connection and publishes the results as UI
 * models. startSearch requests the first page at offset 0 and replaces the list with a total-count
 * header followed by podcasts, while loadMore requests the page at the stored offset and appends
 * to it. Both callbacks drop responses whose query no longer matches the current keyword, and both
 * report failures through error and loadingState. Each change to items is copied into the base
 * class's data through pourData. If the connection is not ready, startSearch only records the
 * keyword, and startInitalDataFetch later reruns the search for it.
 */
package com.valsatec.android.podcast.ui.search.searchresult

import android.app.Application
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection.TYPE_DATA_FETCH_ERROR
import com.valsatec.android.podcast.service.rawdata.model.Podcast
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.viewmodel.GeneralViewModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.toSearchPodcastUIModel

class SearchResultViewModel(
    app: Application,
    serviceConnection: PodcastServiceConnection
) : GeneralViewModel(app, serviceConnection) {
    /**
     * FIRST_* states come from startSearch and the *_MORE* states from loadMore; loadMore refuses
     * to start in FIRST_LOADING, LOADING_MORE or FIRST_LOAD_ERROR, but may retry after
     * LOAD_MORE_ERROR or LOADED.
     */
    enum class LoadingState {
        FIRST_LOADING,
        FIRST_LOAD_ERROR,
        LOADING_MORE,
        LOAD_MORE_ERROR,
        LOADED
    }

    // -1 once there are no more pages to load
    private var nextOffset = 0

    /**
     * Starts as an empty list, so the requireNotNull calls in appendResults and pourData hold
     * before any search returns.
     */
    private val items = MutableLiveData<List<PCTUIModel>>(emptyList())

    private val mutableError = MutableLiveData<PCTError?>()
    val error = mutableError as LiveData<PCTError?>

    private val mutableLoadingState = MutableLiveData<LoadingState>()
    var loadingState: LiveData<LoadingState> = mutableLoadingState
    var keyword: String? = null
        private set

    init {
        // Keeps the base class's data in step with items on every update.
        get_data().addSource(items) {
            pourData()
        }
    }

    private fun appendResults(nextOffset: Int, items: List<PCTUIModel>, reset: Boolean) {
        this.nextOffset = nextOffset
        // Reset replaces the list, as for a first page; otherwise the page is concatenated, e.g.
        // 11 shown items plus 10 new ones gives 21.
        this.items.value = if (reset) items else requireNotNull(this.items.value) + items
        mutableLoadingState.value = LoadingState.LOADED
    }

    /**
     * A missing or unrecognised error type in the extras becomes an API request error.
     */
    private fun TYPE_DATA_FETCH_ERROR?.toPctError(): PCTError {
        return when (this) {
            null -> PCTError(PCTErrorCode.API_REQUEST_ERROR)
            TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE -> PCTError(PCTErrorCode.NO_INTERNET)
            TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL -> PCTError(PCTErrorCode.API_REQUEST_ERROR)
        }
    }

    fun loadMore() {
        if (getServiceConnection().isConnected.value != true) return
        val keyword = this.keyword ?: return
        val nextOffset = this.nextOffset
        // An offset of -1 means the last page has already arrived.
        if (nextOffset == -1) return
        if (mutableLoadingState.value == LoadingState.FIRST_LOADING || mutableLoadingState.value == LoadingState.LOADING_MORE || mutableLoadingState.value == LoadingState.FIRST_LOAD_ERROR) return
        mutableLoadingState.value = LoadingState.LOADING_MORE
        getServiceConnection().search(
            keyword, nextOffset,
            object : MediaBrowserCompat.SearchCallback() {
                override fun onError(query: String, extras: Bundle?) {
                    // Results for an earlier keyword are ignored, so a new search started while
                    // this page loads is not mixed with stale results.
                    if (query != this@SearchResultViewModel.keyword) return
                    mutableError.value =
                        (extras?.getSerializable("key_data_fetch_error") as? TYPE_DATA_FETCH_ERROR).toPctError()
                    mutableLoadingState.value =
                        LoadingState.LOAD_MORE_ERROR
                }

                override fun onSearchResult(query: String, extras: Bundle?, items: List<MediaBrowserCompat.MediaItem>) {
                    if (query != this@SearchResultViewModel.keyword) return

                    // Without extras the offset becomes -1, which ends paging; media items that
                    // are not Podcast instances are skipped.
                    appendResults(
                        extras?.getInt("key_page_next_offset") ?: -1,
                        items.mapNotNull { (it as? Podcast)?.toSearchPodcastUIModel() },
                        false
                    )
                }
            }
        )
    }

    override fun pourData() {
        // Publishes a new list instance rather than the items list itself.
        get_data().value = requireNotNull(items.value).map { it }
    }

    override fun startInitalDataFetch(connection: PodcastServiceConnection) {
        keyword?.let {
            startSearch(it)
        }
    }

    fun startSearch(keyword: String) {
        if (getServiceConnection().isConnected.value != true) {
            this.keyword = keyword
            return
        }
        if (keyword.isBlank()) {
           return
        }
        // A repeated request for the same keyword is ignored only while its first page is still
        // loading; any other call restarts the search from scratch.
        if (mutableLoadingState.value == LoadingState.FIRST_LOADING && keyword == this.keyword) return
        this.keyword = keyword

        // Resets paging and clears any earlier error before the new first request, so the old
        // offset cannot leak into this search.
        nextOffset = 0
        mutableError.value = null

        mutableLoadingState.value = LoadingState.FIRST_LOADING
        getServiceConnection().search(
            keyword, 0,
            object : MediaBrowserCompat.SearchCallback() {
                override fun onError(query: String, extras: Bundle?) {
                    if (query != this@SearchResultViewModel.keyword) return
                    mutableError.value =
                        (extras?.getSerializable("key_data_fetch_error") as? TYPE_DATA_FETCH_ERROR).toPctError()
                    mutableLoadingState.value = LoadingState.FIRST_LOAD_ERROR
                }

                override fun onSearchResult(query: String, extras: Bundle?, items: List<MediaBrowserCompat.MediaItem>) {
                    if (query != this@SearchResultViewModel.keyword) return
                    val data = ArrayList<PCTUIModel>()
                    extras?.let {
                        // The header holding the total result count is added only when extras
                        // arrive, and it always sits first in the list.
                        data.add(SearchHeaderUIModel(it.getInt("key_pagination_results_total")))
                    }
                    data.addAll(items.mapNotNull { (it as? Podcast)?.toSearchPodcastUIModel() })
                    appendResults(
                        extras?.getInt("key_page_next_offset") ?: -1,
                        data,
                        true
                    )
                }
            }
        )
    }

    /**
     * Builds the view model with the given application and connection, whatever ViewModel class is
     * requested.
     */
    class Factory(
        private val app: Application,
        private val serviceConnection: PodcastServiceConnection
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchResultViewModel(app, serviceConnection) as T
        }
    }
}
