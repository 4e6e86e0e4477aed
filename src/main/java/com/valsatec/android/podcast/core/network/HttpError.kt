/*
 * Exception carrying a failed HTTP status code and any response body text.
 */
package com.valsatec.android.podcast.core.network

class HttpError(
    val statusCode: Int,
    val response: String?
) : Exception("HTTP $statusCode")
