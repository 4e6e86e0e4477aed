package com.yahoo.mobile.client.android.twstock.model.proto

/**
 * Messages of the quote server's protobuf push stream, with the fields the app reads.
 */
object PushMessageProto {
    /**
     * One pushed message for a symbol. status is "closed" once the stream ends; error is set when
     * the server reports a failure.
     */
    data class PushMessage(
        val symbol: String?,
        val status: String?,
        val error: String?,
    )
}
