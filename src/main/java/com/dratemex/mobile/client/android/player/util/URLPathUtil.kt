/*
 * Decides whether a request targets a .vtt file by testing the last encoded path segment of its
 * URL.
 */
package com.dratemex.mobile.client.android.player.util

import com.dratemex.mobile.client.android.InternalApi
import okhttp3.Request

/**
 *  Utility for extracting details from a URL path.
 *
 */
@InternalApi
class URLPathUtil {
    fun isRequestEndingWithVttPath(request: Request): Boolean {
        val pathSegments = request.url.encodedPathSegments
        val lastPathSegment = pathSegments[pathSegments.size - 1]

        return isUriEncodedPathVtt(lastPathSegment)
    }

    fun isUriEncodedPathVtt(encodedPath: String?): Boolean {
        // A null path gives false, and the match is case-sensitive, so "sub.VTT" gives false.
        return encodedPath?.endsWith(VTT_EXTENSION) ?: false
    }

    companion object {
        const val VTT_EXTENSION = ".vtt"
        @JvmField
        val DEFAULT = URLPathUtil()
    }
}
