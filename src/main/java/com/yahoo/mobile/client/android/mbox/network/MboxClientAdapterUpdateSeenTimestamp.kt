/*
 * Sends one seen-timestamp update through MboxClient and passes the result or any Throwable to the
 * listener; a 204 reply reaches onSucceed with the sent timestamp as ts.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxCategory

internal class MboxClientAdapterUpdateSeenTimestamp(
    private val cookie: String,
    private val categories: List<MboxCategory>,
    private val timestamp: Long,
    private val callback: MboxClientAdapter.ResponseListener
) {
    suspend operator fun invoke() {
        try {
            val response = MboxClient.updateSeenTimestamp(
                cookie = cookie,
                categories = categories,
                timestamp = timestamp
            )
            callback.onSucceed(response)
        } catch (throwable: Throwable) {
            callback.onFailed(throwable)
        }
    }
}
