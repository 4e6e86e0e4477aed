/*
 * Runs a single unseen-count request on behalf of MboxClientAdapter and passes its response, or
 * the error, to the listener.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxCategory

internal class MboxClientAdapterGetUnseenMessagesCount(
    private val cookie: String,
    private val categories: List<MboxCategory>,
    private val tags: String?,
    private val callback: MboxClientAdapter.ResponseListener
) {
    /**
     * Any Throwable, including cancellation, goes to onFailed. If onSucceed throws, onFailed runs
     * after it.
     */
    suspend operator fun invoke() {
        try {
            val response = MboxClient.getUnseenMessagesCount(
                cookie = cookie,
                categories = categories,
                tags = tags
            )
            // This runs in the same coroutine as the request, so it is called on the dispatcher
            // the adapter launched on.
            callback.onSucceed(response)
        } catch (throwable: Throwable) {
            callback.onFailed(throwable)
        }
    }
}
