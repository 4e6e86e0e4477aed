package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A CoroutineExceptionHandler to collect the exception thrown in the Coroutine <b>onLoadChildren</b> method.
 * @param service An instance of [PodcastService]
 * @param result send data to client: [MediaBrowserServiceCompat.Result]
 * @param mediaId the id of the requested media, sent back with the error
 */
internal class OnLoadChildrenExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val service: PodcastService,
    private val result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>,
    private val mediaId: String?) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
     /**
      * The DATA_FAIL event is sent only while the media session is active; the client always gets
      * a null result.
      */
     override fun handleException(context: CoroutineContext, exception: Throwable) {
         if (service.mediaSession.isActive) {
             val errorBundle = Bundle()
             // The event carries the requested media id so the client can match the failure to its
             // request.
             errorBundle.putString(KEY_MEDIA_ID, mediaId)
             // This works because Throwable is Serializable. The whole exception travels in the
             // bundle.
             errorBundle.putSerializable(KEY_MEDIA_ERROR, exception)
             service.mediaSession.sendSessionEvent(DATA_FAIL, errorBundle)
         }
         result.sendResult(null)
    }
}
