/*
 * Runs one getMessages call with the constructor's arguments and reports the result to the
 * listener instead of returning it. Any Throwable goes to onFailed, so invoke itself throws only
 * if onFailed does.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxCategory

internal class MboxClientAdapterGetMessages(
    private val cookie: String,
    private val categories: List<MboxCategory>,
    private val tags: String?,
    private val limit: Int,
    private val offset: String?,
    private val callback: MboxClientAdapter.ResponseListener
) {
    suspend operator fun invoke() {
        try {
            val response = MboxClient.getMessages(
                cookie = cookie,
                categories = categories,
                tags = tags,
                limit = limit,
                offset = offset
            )
            // If onSucceed throws, the catch below also calls onFailed with that error.
            callback.onSucceed(response)
        } catch (throwable: Throwable) {
            callback.onFailed(throwable)
        }
    }
}
