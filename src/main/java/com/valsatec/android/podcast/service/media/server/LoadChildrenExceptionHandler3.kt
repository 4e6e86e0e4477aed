/*
 * Coroutine exception handler for a failed children load. It notifies session listeners when the
 * session is active and always answers the browser's pending request with null.
 */
package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The caller must supply CoroutineExceptionHandler.Key so the coroutine context treats this
 * element as its exception handler.
 */
class LoadChildrenExceptionHandler3(
    key: CoroutineExceptionHandler.Key,
    private val service: PodcastService,
    private val result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>,
    private val mediaId: String
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only an active session gets the failure event; the null result is always sent.
        if (service.mediaSession.isActive) {
            service.mediaSession.sendSessionEvent("media.session.DATA_FAIL",
                Bundle().apply {
                    putString("key_media_id", mediaId)
                    // The throwable is attached as a Serializable extra alongside the media id it
                    // belongs to.
                    putSerializable("key_media_error", exception)
                })
        }
        // An empty answer unblocks the browser. A second send on the same Result is not allowed.
        result.sendResult(null)
    }
}
