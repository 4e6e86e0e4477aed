/*
 * Wraps one decoded protobuf push message as a server-sent event for the quote stream.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.proto.PushMessageProto

data class ServerPushEventV2(
    val message: PushMessageProto.PushMessage,
) : SseEvent {

    override val compactLogText: String
        get() = "[PUSH_MESSAGE_PROTO](${message.symbol})"

    /**
     * Automatic retrying stops once the message reports a closed status or carries any error.
     */
    val shouldStopAutoRetry: Boolean
        get() = message.status == "closed" || message.error != null
}
