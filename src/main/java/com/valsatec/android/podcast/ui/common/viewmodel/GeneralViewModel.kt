/*
 * Base view model that merges the media service's now-playing metadata, its playback state and a
 * locally computed playback position into one list LiveData. Subclasses fill that LiveData in
 * pourData. A main-looper Handler recomputes the position every second from the last observed
 * playback state. Initial loading through startInitalDataFetch starts as soon as the connection
 * reports connected, either right away or through a one-shot observer. onCleared removes the
 * forever-observers and cancels the pending polling callback.
 */
package com.valsatec.android.podcast.ui.common.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.service.media.client.EMPTY_PLAYBACK_STATE
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [AndroidViewModel] base class for the podcast view models
 */
abstract class GeneralViewModel(app: Application, private val podcastServiceConnection: PodcastServiceConnection) : AndroidViewModel(app) {

    val app: Application = app

    /**
     * Each source added in init only triggers pourData; subclasses reach this mediator through
     * get_data to publish their list.
     */
    private val _data = MediatorLiveData<List<PCTUIModel>>()
    val data: LiveData<List<PCTUIModel>> = _data

    protected val rawNowPlaying: LiveData<MediaMetadataCompat> = podcastServiceConnection.nowPlaying
    protected val rawPlaybackState: LiveData<PlaybackStateCompat> = podcastServiceConnection.playbackState

    /**
     * last known playback state, used to compute the media progress
     */
    private var playbackState: PlaybackStateCompat = EMPTY_PLAYBACK_STATE

    /**
     * Caches the latest state in a field, so the handler-driven updateProgress can read it without
     * observing anything itself.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> {
        playbackState = it
    }

    /**
     * the current media progress in ms
     */
    private val position = MutableLiveData<Long>().apply { postValue(0) }

    /**
     * updateProgress reschedules itself only while this is true, and stopPollingMediaProgress
     * clears it.
     */
    private var polling: Boolean = true
    private val handler = Handler(Looper.getMainLooper())

    private val connected = podcastServiceConnection.isConnected

    /**
     * Removes itself on the first true value, so this observer triggers the initial fetch at most
     * once.
     */
    private val connectedObserver = object : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) {
                connected.removeObserver(this)
                startInitalDataFetch(podcastServiceConnection)
            }
        }
    }

    /**
     * Every failure emission becomes the same PLAYER_ERROR with a localized message, and the
     * failure payload is ignored.
     */
    val playerError: LiveData<PCTError> = podcastServiceConnection.playerFailure.map {
        PCTError(PCTErrorCode.PLAYER_ERROR, this.app.resources.getString(R.string.pct_error_player_message))
    }

    init {
        // register to changes in source data
        _data.addSource(rawNowPlaying) {
            // Metadata without a media id or with zero duration does not trigger pourData.
            if (it!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null &&
                it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != 0L
            ) {
                pourData()
            }
        }

        _data.addSource(rawPlaybackState) {
            pourData()
        }

        _data.addSource(position) {
            pourData()
        }

        // Runs on Main because observeForever needs the main thread and startInitalDataFetch
        // requires it.
        viewModelScope.launch(Dispatchers.Main) {
            if (connected.value == true) {
                startInitalDataFetch(podcastServiceConnection)
            } else {
                connected.observeForever(connectedObserver)
            }

            startPollingMediaProgress()
            podcastServiceConnection.playbackState.observeForever(playbackStateObserver)
        }
    }

    private fun scheduleProgressUpdate() = handler.postDelayed({ updateProgress() }, 1000)

    /**
     * computes the progress of the current media from the last known playback state.
     */
    private fun updateProgress() {
        //poll each 1000 ms
        val currentState = playbackState
        // While playing, the position is extrapolated from the last update. For example, 10000 ms
        // plus 2000 ms elapsed at speed 1.5 gives 13000 ms. In other states the stored position is
        // used unchanged.
        val unrefinedDuration = if (currentState.state == PlaybackStateCompat.STATE_PLAYING) {
            val updateDuration = SystemClock.elapsedRealtime() - currentState.lastPositionUpdateTime
            currentState.position + (updateDuration * currentState.playbackSpeed)
        } else {
            currentState.position
        }.toLong()
        // Posts only a changed value, so a paused player does not call pourData every second.
        position.value.let {
            if (it == null || it != unrefinedDuration) {
                position.postValue(unrefinedDuration)
            }
        }
        if (polling) {
            scheduleProgressUpdate()
        }
    }

    /**
     * Observers added with observeForever are not lifecycle-bound, so they must be removed here to
     * stop them from outliving the view model.
     */
    override fun onCleared() {
        super.onCleared()
        podcastServiceConnection.playbackState.removeObserver(playbackStateObserver)
        stopPollingMediaProgress()
        connected.removeObserver(connectedObserver)
    }

    /**
     * Called whenever the now playing item, the playback state or the progress changes
     * Basic pourData to do the data filling into your data
     */
    protected abstract fun pourData()

    /**
     * If you require additional connection related loading
     * it can be done here for the registered [PodcastServiceConnection]
     * !must be from main thread
     */
    protected abstract fun startInitalDataFetch(connection: PodcastServiceConnection)

    protected fun startPollingMediaProgress() {
        polling = true
        scheduleProgressUpdate()
    }

    protected fun stopPollingMediaProgress() {
        polling = false
        // Passing null removes every pending callback on this handler, which cancels the next
        // scheduled tick.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Subclasses use this connection for their own loading and commands.
     */
    protected fun getServiceConnection() = podcastServiceConnection
    protected fun get_data() = _data

    companion object
}
