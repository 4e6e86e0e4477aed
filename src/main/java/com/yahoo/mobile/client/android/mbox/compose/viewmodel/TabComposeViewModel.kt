/*
 * Holds one tab's message list and its UI flags as Compose state, loaded through MboxClient in
 * viewModelScope. loadMessages replaces the list with a first page and keeps the pagination
 * offset, and loadNextPage appends pages from that offset. After each full load, onFetchCompleted
 * checks whether the top message changed and, if so, reports the newest creation time as seen.
 * Errors from loads and status updates go to errorState; seen-time failures are only logged.
 */
package com.yahoo.mobile.client.android.mbox.compose.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.network.MboxClient
import com.yahoo.mobile.client.android.mbox.util.ErrorUtils
import com.yahoo.mobile.client.android.mbox.util.MboxLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * tabConfig supplies the categories and tabHostConfig the cookie used for the seen-time update;
 * onDataLoaded runs after every successful full load.
 */
internal class TabComposeViewModel(
    private val tabConfig: MboxTabConfig,
    private val tabHostConfig: MboxTabHostConfig,
    private val onDataLoaded: (() -> Unit)?,
) : ViewModel() {
    companion object {
        private const val TAG = "TabComposeViewModel"
    }

    // To Cache Loaded Messages
    val messages: SnapshotStateList<MboxMessage> = mutableStateListOf<MboxMessage>()

    // true when the last full load returned no messages
    val loadMessageSuccessState: MutableState<Boolean> = mutableStateOf(false)

    // the state of refresh flow
    val refreshState: MutableState<Boolean> = mutableStateOf(false)

    // the state of showing error
    val errorState: MutableState<UIErrorState> = mutableStateOf(UIErrorState())

    // the state of scroll the list to top
    val scrollToTopState: MutableState<Boolean> = mutableStateOf(false)

    // the id of top message in last data load
    private var currentFirstMessageId: String = ""

    /**
     * createdAt of the first message in the latest full load, or null when that load came back
     * empty, in which case no seen update is sent.
     */
    private var firstMessageCreateTime: Long? = null
    /**
     * Offset for the next page; null before any load and after the last page, which makes
     * loadNextPage do nothing.
     */
    var nextPivot: String? = null
    /**
     * Kept so that only one page request runs at a time and a full reload can cancel it.
     */
    private var nextPageJob: Job? = null

    /**
     * On the first load the stored id is empty, so any non-empty list counts as new; an empty list
     * also counts, since "" differs from null.
     */
    private fun isNewMessageComing(): Boolean =
        currentFirstMessageId != (messages.firstOrNull()?.id)

    private fun updateAllToSeenStatus() {
        firstMessageCreateTime?.let {
            updateSeenTimestamp(tabHostConfig.userInfo.cookie, tabConfig.categories, it)
        }
    }

    /**
     * Fire-and-forget: the caller does not wait, and failures are logged but never reach
     * errorState.
     */
    private fun updateSeenTimestamp(cookie: String, categories: List<MboxCategory>, timestamp: Long) {
        viewModelScope.launch {
            try {
                MboxClient.updateSeenTimestamp(cookie, categories, timestamp)
            } catch (e: Throwable) {
                MboxLog.e(TAG, "error happen while update all messages to seen status")
            }
        }
    }

    /**
     * refresh only drives refreshState for a pull-to-refresh indicator; the request is the same
     * either way.
     */
    fun loadMessages(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int,
        scrollToTop: Boolean,
        refresh: Boolean = false,
    ) {
        if (refresh) {
            refreshState.value = true
        }

        viewModelScope.launch {
            try {
                val response = MboxClient.getMessages(cookie, categories, tags, limit)
                // filter out invalid messages.
                val finalMessages = response.messages?.filter { it.isValid() }
                nextPivot = response.pagination?.nextOffset
                // Cancelled before the list is replaced so an older page request cannot append its
                // results after this fresh first page.
                nextPageJob?.cancel()
                messages.clear()
                messages.addAll(finalMessages ?: emptyList())
                nextPivot = response.pagination?.nextOffset

                loadMessageSuccessState.value = messages.isEmpty()

                firstMessageCreateTime = messages.firstOrNull()?.createdAt

                scrollToTopState.value = scrollToTop
                onFetchCompleted()
            } catch (e: Throwable) {
                errorState.value = UIErrorState(ErrorUtils.getApiErrorMessage(MboxResult.Failed(e).error))
            } finally {
                // Reset in finally so the indicator stops on failure as well as on success.
                if (refresh) {
                    refreshState.value = false
                }
            }
        }
    }

    fun loadNextPage(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int,
    ) {
        // Skips the call while a page is loading, so repeated scroll events near the end send only
        // one request.
        if (nextPivot == null || nextPageJob?.isActive == true) {
            return
        }

        nextPageJob = viewModelScope.launch {
            try {
                val response = MboxClient.getMessages(cookie, categories, tags, limit, nextPivot)
                // filter out invalid messages.
                val finalMessages = response.messages?.filter { it.isValid() }
                nextPivot = response.pagination?.nextOffset
                messages.addAll(finalMessages ?: emptyList())
            } catch (e: Throwable) {
                // Rethrown so a cancel from loadMessages ends the job quietly instead of showing
                // an error.
                if (e is CancellationException) throw e
                errorState.value = UIErrorState(ErrorUtils.getApiErrorMessage(MboxResult.Failed(e).error))
            }
        }
    }

    //for UnseenMessages
    suspend fun loadUnseenMessagesCount(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
    ): MboxResult {
        // Failures come back as MboxResult.Failed rather than being thrown, and no state on this
        // object changes.
        return try {
            MboxResult.Succeed(MboxClient.getUnseenMessagesCount(cookie, categories, tags))
        } catch (e: Throwable) {
            MboxResult.Failed(e)
        }
    }

    fun onFetchCompleted() {
        MboxLog.d(TAG, "isNewMessageComing : ${isNewMessageComing()}")

        // Example: stored id "a", new first id "b": the seen time is sent with b's createdAt and
        // "b" is stored, so an unchanged list later sends nothing.
        if (isNewMessageComing()) {
            updateAllToSeenStatus()
            currentFirstMessageId = messages.firstOrNull()?.id ?: ""
        }

        onDataLoaded?.invoke()
    }

    /**
     * Only the server is updated; the matching entry in messages is left unchanged here.
     */
    fun updateMessageStatus(cookie: String, messageId: String, status: MboxMessageStatus) {
        viewModelScope.launch {
            try {
                MboxClient.updateMessageStatus(cookie, messageId, status)
            } catch (e: Throwable) {
                errorState.value = UIErrorState(ErrorUtils.getApiErrorMessage(MboxResult.Failed(e).error))
            }
        }
    }
}
