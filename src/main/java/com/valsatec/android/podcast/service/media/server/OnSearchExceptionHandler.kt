package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.valsatec.android.podcast.core.utils.ConnectivityUtil
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A CoroutineExceptionHandler to collect exceptions from Coroutine job in the <b>onSearch</b> method.
 * @param extras media server extra data to client
 * @param result send data to client.
 */
internal class OnSearchExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val extras: Bundle?,
        private val result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The error type is written into the caller's extras, so null extras drops it.
        // NETWORK_NOT_AVAILABLE is reported when there is no connection at failure time, otherwise
        // DATA_FETCH_FAIL.
        this.extras?.putSerializable(KEY_DATA_FETCH_ERROR, if (!ConnectivityUtil.isConnected()) {
            PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE
        } else {
            PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL
        })

        // A null result is still sent so the pending search result is always completed.
        this.result.sendResult(null)
    }
}
