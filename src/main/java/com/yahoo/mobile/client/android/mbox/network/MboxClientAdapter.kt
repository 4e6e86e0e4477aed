/*
 * Wraps the suspending inbox requests for callers that want callbacks. Each public method launches
 * one request object on a shared IO scope and returns at once, and that request object then
 * reports its result to the given ResponseListener.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The inbox requests for callers without coroutines: each runs in the background and answers the listener. */
class MboxClientAdapter {

    /**
     * The listener is called inside the coroutine launched on Dispatchers.IO, so it runs on a
     * background thread rather than the main thread. Normally one method runs, but onFailed also
     * runs when onSucceed throws.
     */
    interface ResponseListener {
        fun onSucceed(response: MboxApiResponse)

        fun onFailed(error: Throwable)
    }

    fun getMessages(cookie: String, categories: List<MboxCategory>, tags: String?, limit: Int, offset: String?, listener: ResponseListener) {
        scope.launch { MboxClientAdapterGetMessages(cookie, categories, tags, limit, offset, listener)() }
    }

    fun getUnseenMessagesCount(cookie: String, categories: List<MboxCategory>, tags: String?, listener: ResponseListener) {
        scope.launch { MboxClientAdapterGetUnseenMessagesCount(cookie, categories, tags, listener)() }
    }

    fun updateMessageStatus(cookie: String, messageId: String, status: MboxMessageStatus, listener: ResponseListener) {
        scope.launch { MboxClientAdapterUpdateMessageStatus(cookie, messageId, status, listener)() }
    }

    fun updateSeenTimestamp(cookie: String, categories: List<MboxCategory>, timestamp: Long, listener: ResponseListener) {
        scope.launch { MboxClientAdapterUpdateSeenTimestamp(cookie, categories, timestamp, listener)() }
    }

    private companion object {
        /**
         * One scope is shared by every adapter instance in the process and is never cancelled
         * here. SupervisorJob keeps the failure of one child from cancelling the others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
