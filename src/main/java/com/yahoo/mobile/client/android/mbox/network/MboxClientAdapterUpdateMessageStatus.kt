/*
 * Runs one status update through MboxClient and passes the result or any Throwable to the
 * listener; a 204 reply still reaches onSucceed, carrying the status that was sent.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus

internal class MboxClientAdapterUpdateMessageStatus(
    private val cookie: String,
    private val messageId: String,
    private val status: MboxMessageStatus,
    private val callback: MboxClientAdapter.ResponseListener
) {
    suspend operator fun invoke() {
        try {
            val response = MboxClient.updateMessageStatus(
                cookie = cookie,
                messageId = messageId,
                status = status
            )
            callback.onSucceed(response)
        } catch (throwable: Throwable) {
            callback.onFailed(throwable)
        }
    }
}
