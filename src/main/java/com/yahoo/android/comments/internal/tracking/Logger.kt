/*
 * Sink for one CommentsSDKEvent at a time, with string-to-string parameters.
 */
package com.yahoo.android.comments.internal.tracking

internal interface Logger {
    fun log(event: CommentsSDKEvent, params: Map<String, String>)
}
