/*
 * Models the stages of one SSE request as a closed set of events. Open carries the HTTP response,
 * RawEvent an unparsed payload string, Closed carries nothing, and Failure an optional error and
 * response. Each builds compactLogText only from status codes, URL query parameters and error
 * messages, so RawEvent's data never reaches the log text.
 */
package com.yahoo.mobile.client.android.twstock.quote

import okhttp3.Response

sealed class SseRequestEvent : SseEvent {
    data class Open(val response: Response) : SseRequestEvent() {
        override val compactLogText: String
            get() {
                // A request without a symbols or receiveDataTypes parameter prints "null" in that
                // slot.
                val symbols = response.request.url.queryParameter("symbols")
                val receiveDataTypes = response.request.url.queryParameter("receiveDataTypes")
                return "[OPEN](${response.code},$symbols,$receiveDataTypes)"
            }
    }

    data class RawEvent(val data: String) : SseRequestEvent() {
        override val compactLogText: String
            get() = "[RAW_EVENT]"
    }

    data object Closed : SseRequestEvent() {
        override val compactLogText: String
            get() = "[CLOSED]"
    }

    data class Failure(val t: Throwable?, val response: Response?) : SseRequestEvent() {
        override val compactLogText: String
            get() = "[FAILURE](${response?.code}, ${t?.message})"
    }
}
