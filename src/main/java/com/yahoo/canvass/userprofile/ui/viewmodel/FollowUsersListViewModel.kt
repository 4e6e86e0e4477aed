/*
 * Keeps a paged list of followers or followees for the author taken from the store, and publishes
 * its count, rows, first-load flag and loading flag as LiveData. Construction starts the first
 * fetch. Each later fetchFollowUsers call appends the next page, using the index from the previous
 * page, until a page comes back empty. addFollow and deleteFollow flip the row's flag as soon as
 * they subscribe and adjust the count on one's own followees list; a failed call then reverts both
 * through restoreFollow. onRefresh resets paging and starts again. Calls run off the main thread,
 * results arrive on it, and every subscription is added to compositeDisposable.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.utils.FollowUsersListUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

internal sealed class FollowUsersListViewModel(private val api: UserProfileApi, store: AuthorStore,
                                               private val user: CanvassUser, val type: FollowUsersListType) : BaseViewModel() {

    /**
     * Read once at construction; its id feeds every fetch and the isSelf check.
     */
    private val author: Author = store.author.copy()
    private val mutableCount: MutableLiveData<Int> = MutableLiveData(0)
    private val mutableFollowUsers: MutableLiveData<List<FollowUser>> = MutableLiveData()
    private val mutableHasLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    private val countData: LiveData<Int> = mutableCount
    private val followUsersData: LiveData<List<FollowUser>> = mutableFollowUsers
    private val hasLoadedData: LiveData<Boolean> = mutableHasLoaded
    private val loadingData: LiveData<Boolean> = mutableLoading
    /**
     * An empty index asks for the first page; each response replaces it.
     */
    private var nextIndex: String = ""
    private val followUserList: MutableList<FollowUser> = mutableListOf()
    /**
     * Set from whether the last page had users; once false, fetchFollowUsers does nothing until
     * onRefresh.
     */
    private var hasMore: Boolean = true
    private var isFetching: Boolean = false
    /**
     * Kept so onRefresh can cancel a page still loading.
     */
    private var fetchDisposable: Disposable? = null

    init {
        fetchFollowUsers()
    }

    fun addFollow(userId: String?, position: Int) {
        // Captured now so that restoreFollow can find this exact row by identity, even if rows
        // were added or removed before the call fails.
        val item = followUserList[position]
        val disposable = api.addFollow(userId, region, lang)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainCompletable())
                .doOnSubscribe {
                    // Update the item's status before the API call completes
                    followUserList[position].isFollowing = true
                    // The count changes only on one's own followees list: following someone there
                    // takes 10 to 11.
                    if (type == FollowUsersListType.FOLLOWEES && isSelf()) {
                        mutableCount.postValue(mutableCount.value?.plus(1))
                    }
                }
                .subscribe({ onFollowComplete() }, {
                    FollowErrorLogger.accept(it)
                    // Reverts the row to not following and, on one's own followees list, takes the
                    // count back down by one.
                    restoreFollow(item, false)
                })

        compositeDisposable.add(disposable)
    }

    fun deleteFollow(userId: String?, position: Int) {
        val item = followUserList[position]
        val disposable = api.deleteFollow(userId, region, lang)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainCompletable())
                .doOnSubscribe {
                    // Update the item's status before the API call completes
                    followUserList[position].isFollowing = false
                    if (type == FollowUsersListType.FOLLOWEES && isSelf()) {
                        mutableCount.postValue(mutableCount.value?.minus(1))
                    }
                }
                .subscribe({ onUnfollowComplete() }, {
                    DeleteFollowErrorLogger.accept(it)
                    // Reverts the row to following and adds the removed one back to the count.
                    restoreFollow(item, true)
                })

        compositeDisposable.add(disposable)
    }

    /**
     * Removes rows by guid from local state only, with no API call; a list left empty is reloaded
     * after the default 1000 ms delay.
     */
    fun deleteFollowInternal(userId: String) {
        val isRemoved = followUserList.removeAll { it.guid == userId }
        if (isRemoved) {
            if (followUserList.isEmpty()) {
                onRefreshWithDelay()
            } else {
                mutableFollowUsers.postValue(followUserList)
            }
        }
    }

    fun getCount(): LiveData<Int> = countData

    fun getFollowUsers(): LiveData<List<FollowUser>> = followUsersData

    fun getHasLoaded(): LiveData<Boolean> = hasLoadedData

    fun isLoading(): LiveData<Boolean> = loadingData

    /**
     * True when the viewed user is the same author as the store's author.
     */
    fun isSelf(): Boolean = user.authorId == author.id

    /**
     * Cancelling the in-flight fetch and clearing isFetching must come before the fetch; otherwise
     * the guard in fetchFollowUsers would skip it.
     */
    fun onRefresh() {
        nextIndex = ""
        hasMore = true
        mutableHasLoaded.postValue(false)
        followUserList.clear()
        fetchDisposable?.dispose()
        isFetching = false
        fetchFollowUsers()
    }

    /**
     * Waits on the main thread; adding the timer to compositeDisposable means it is cancelled
     * along with the other work.
     */
    fun onRefreshWithDelay(delayInMillis: Long = 1000L) {
        val disposable = Completable.timer(delayInMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(::onRefresh)
        compositeDisposable.add(disposable)
    }

    fun updateCount(count: Int) = mutableCount.postValue(count)

    fun fetchFollowUsers() {
        // Skips the fetch once paging has ended or while a fetch is in flight.
        if (hasMore && !isFetching) {
            // The list type picks the endpoint, and both take the same author id and page index.
            val single = when (type) {
                FollowUsersListType.FOLLOWERS -> api.getFollowersList(author.id, nextIndex, region, lang)
                FollowUsersListType.FOLLOWEES -> api.getFolloweesList(author.id, nextIndex, region, lang)
            }
            // Set before subscribing, so a second call made while this page loads is skipped.
            isFetching = true
            mutableLoading.postValue(true)
            val disposable = single.compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                    .map { FollowUsersListUtils.checkIsSelf(it, user) }
                    .doOnEvent { _, _ ->
                        isFetching = false
                        mutableLoading.postValue(false)
                        // doOnEvent runs on success and on error alike, so the loading flags
                        // always clear; hasLoaded only moves from false to true, and a null value
                        // leaves it alone.
                        mutableHasLoaded.value?.run {
                            if (not()) {
                                mutableHasLoaded.postValue(true)
                            }
                        }
                    }
                    .subscribe({
                        val meta = it.meta
                        // Without meta the count stays at its current value, or 0 if it has none.
                        updateCount(meta?.count ?: countData.value ?: 0)
                        nextIndex = meta?.index ?: ""
                        val users = meta?.users ?: emptyList()
                        // A missing or empty page ends paging; on error none of this runs, so the
                        // next call retries the same index.
                        hasMore = users.isNotEmpty()
                        followUserList.addAll(users)
                        // The same mutable list instance is posted each time.
                        mutableFollowUsers.postValue(followUserList)
                    }, FetchErrorLogger)

            compositeDisposable.add(disposable)
            fetchDisposable = disposable
        }
    }

    private fun onFollowComplete() {
    }

    private fun restoreFollow(item: FollowUser, isFollowing: Boolean) {
        // A copy in the item's place, so the list's diff sees the change and rebinds the row.
        val index = followUserList.indexOfFirst { it === item }
        // If no row matches, because the list was refreshed for example, the list is left
        // unchanged but the count is still adjusted and posted.
        if (index != -1) followUserList[index] = item.copy(isFollowing = isFollowing)
        if (type == FollowUsersListType.FOLLOWEES && isSelf()) {
            // Undoes the optimistic change: restoring a follow adds 1 and restoring an unfollow
            // subtracts 1.
            mutableCount.postValue(mutableCount.value?.plus(if (isFollowing) 1 else -1))
        }
        mutableFollowUsers.postValue(followUserList)
    }

    private fun onUnfollowComplete() {
    }

    /**
     * Logs the error; the subscriber restores the list and count state.
     */
    private object FollowErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LoggingUtilsImpl.logHandledException(throwable)
        }
    }

    /**
     * Used for unfollow failures, with the same logging as FollowErrorLogger.
     */
    private object DeleteFollowErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LoggingUtilsImpl.logHandledException(throwable)
        }
    }

    /**
     * A failed page is only logged; the doOnEvent step has already cleared the loading state.
     */
    private object FetchErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            LoggingUtilsImpl.logHandledException(throwable)
        }
    }

    companion object

}
