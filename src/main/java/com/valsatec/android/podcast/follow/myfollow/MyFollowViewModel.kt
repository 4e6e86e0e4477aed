/*
 * Loads the user's followed items page by page from FollowRepository and exposes them, with a
 * loading state, as LiveData for the list screen. Construction triggers loadFirstPage, which
 * resets paging and fetches 20 items from offset 0. requestLoadMore then fetches the next 20 from
 * the offset the previous page returned. Both launch in viewModelScope and share loadJob,
 * nextOffset and endReached. Both pass their result to handlePageResult, which maps the items to
 * adapter items and updates the list and the state.
 */
package com.valsatec.android.podcast.follow.myfollow

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.MyFollowedItem
import com.valsatec.android.podcast.follow.model.MyFollowing
import com.valsatec.android.podcast.follow.myfollow.adapter.MyFollowAdapterItem
import com.valsatec.android.podcast.follow.repository.FollowRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MyFollowViewModel(private val types: List<FollowType>) : ViewModel() {

    internal var list: LiveData<List<MyFollowAdapterItem>>
    private val mutableList = MutableLiveData<List<MyFollowAdapterItem>>()

    var loadingState: LiveData<LoadingState>
    private val mutableLoadingState = MutableLiveData<LoadingState>()

    private var loadJob: Job? = null

    /**
     * -1 means no page has been received yet, so requestLoadMore does nothing until a first load
     * succeeds.
     */
    private var nextOffset = -1

    private var endReached = false

    /**
     * A null result sets the error state for the matching phase and leaves the list and paging
     * fields untouched; an empty page sets endReached so later load-more calls stop.
     */
    private fun handlePageResult(result: MyFollowing?, isFirstLoad: Boolean) {
        if (result == null) {
            mutableLoadingState.value =
                if (isFirstLoad) LoadingState.FIRST_LOAD_ERROR else LoadingState.LOAD_MORE_ERROR
            return
        }
        nextOffset = result.nextOffset
        endReached = result.items.isEmpty()
        val items = result.items.map { it.toAdapterItem() }.let {
            // Load-more pages are appended to the current list, e.g. 20 shown plus 20 fetched
            // gives 40; a first page replaces the list.
            if (!isFirstLoad) {
                (mutableList.value ?: emptyList()) + it
            } else {
                it
            }
        }
        mutableList.value = items
        mutableLoadingState.value = LoadingState.LOADED
    }

    private fun MyFollowedItem.toAdapterItem() = MyFollowAdapterItem(
        id = id,
        type = type,
        name = displayName,
        image = imageUrl,
        alias = alias,
        count = followingCount
    )

    init {
        list = mutableList
        loadingState = mutableLoadingState

        loadFirstPage()
    }

    /**
     * Load first page
     */
    fun loadFirstPage() {
        if (mutableLoadingState.value == LoadingState.FIRST_LOADING) {
            // already loading
            return
        }
        // Stops any earlier load before the paging fields are reset for a fresh start.
        loadJob?.cancel()

        nextOffset = -1
        endReached = false

        // The handler posts the error state when the request throws; the isActive check keeps it
        // from setting state after the ViewModel's scope is cancelled.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            if (viewModelScope.isActive) {
                Log.e("MyFollowViewModel", LoadingState.FIRST_LOAD_ERROR.toString(), exception)
                mutableLoadingState.postValue(LoadingState.FIRST_LOAD_ERROR)
            }
        }

        loadJob = viewModelScope.launch(exceptionHandler) {
            mutableLoadingState.value = LoadingState.FIRST_LOADING
            val result = FollowRepository.getMyFollowing(
                0,
                20,
                types = types
            )
            handlePageResult(result, isFirstLoad = true)
        }
    }

    /**
     * Request load more
     */
    fun requestLoadMore() {
        if (nextOffset == -1) {
            // no next page to load
            return
        }
        if (endReached) {
            // already loaded all
            return
        }
        // Only one load runs at a time; an active first-page or load-more job makes this call a
        // no-op.
        loadJob?.let {
            if (it.isActive) {
                // already loading
                return
            }
        }

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            if (viewModelScope.isActive) {
                Log.e("MyFollowViewModel", LoadingState.LOAD_MORE_ERROR.toString(), exception)
                mutableLoadingState.postValue(LoadingState.LOAD_MORE_ERROR)
            }
        }

        loadJob = viewModelScope.launch(exceptionHandler) {
            mutableLoadingState.value = LoadingState.LOADING_MORE
            val result = FollowRepository.getMyFollowing(
                nextOffset,
                20,
                types = types
            )
            handlePageResult(result, isFirstLoad = false)
        }
    }

    companion object;

    /**
     * LOADED follows any successful page; the two error values tell the UI whether the first page
     * or a later page failed.
     */
    enum class LoadingState {
        FIRST_LOADING,
        FIRST_LOAD_ERROR,
        LOADING_MORE,
        LOAD_MORE_ERROR,
        LOADED
    }
}
