/*
 * Coroutine exception handler for playback preparation that turns any uncaught failure into one
 * generic player-error session event.
 */
package com.valsatec.android.podcast.service.media.server

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class PlaybackPreparerExceptionHandler(key: CoroutineExceptionHandler.Key, private val service: PodcastService):
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception itself is not forwarded, since the event carries no extras. The session's
        // active state is not checked here.
        service.mediaSession.sendSessionEvent(
            "media.session.PLAYER_ERROR_TYPE_UNEXPECTED",
            null
        )
    }
}
