/*
 * Common contract for SSE events: each gives a short text for logs.
 */
package com.yahoo.mobile.client.android.twstock.quote

interface SseEvent {
    val compactLogText: String
}
