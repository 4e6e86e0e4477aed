/*
 * Builds the list of UI models for one episode's audio screen and forwards player commands to the
 * service connection. The episode arrives through a media browser subscription that
 * startInitalDataFetch opens. The played record and the play speed come from the connection's
 * LiveData. A change in any of these three sources reruns pourData, which posts a new list to the
 * inherited data. Fetch failures that carry this view model's subscription id stop progress
 * polling and are posted as a PCTError. Rewind, fast forward, speed changes and seeking take
 * effect only when this episode is the one now playing.
 */
package com.valsatec.android.podcast.ui.audio.viewmodel

import android.app.Application
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.service.media.client.DEFAULT_PLAY_SPEED
import com.valsatec.android.podcast.service.media.client.EMPTY_PLAYBACK_STATE
import com.valsatec.android.podcast.service.media.client.NOTHING_PLAYING
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection.TYPE_DATA_FETCH_ERROR
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.utils.isSameEpisode
import com.valsatec.android.podcast.ui.audio.uimodel.toPlayerUIModel
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.Footer
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.uimodel.toEpisodeUIModel
import com.valsatec.android.podcast.ui.common.viewmodel.GeneralViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioViewModel(
    app: Application,
    podcastServiceConnection: PodcastServiceConnection,
    private val podcastId: String,
    private val episodeId: String
) : GeneralViewModel(app, podcastServiceConnection) {
    private val episode = MutableLiveData<Episode>()
    /**
     * Keeps only the record that matches both podcastId and episodeId, and falls back to
     * EMPTY_RECORD when no record matches.
     */
    private val playedRecord: LiveData<EpisodePlayedRecord> =
        podcastServiceConnection.episodePlayedRecords.map { records ->
            records.find { it.podcastId == podcastId && it.episodeId == episodeId }
                ?: EpisodePlayedRecord.EMPTY_RECORD
        }
    private val playSpeed = podcastServiceConnection.playSpeedState
    val dataFetchError = MediatorLiveData<PCTError>()

    init {
        // Each source calls pourData, so a change in any one of them rebuilds the whole list from
        // the latest value of every input.
        get_data().addSource(episode) { pourData() }
        get_data().addSource(playedRecord) { pourData() }
        get_data().addSource(playSpeed) { pourData() }
        dataFetchError.addSource(podcastServiceConnection.dataFetchFailure) {
            // The failure stream is shared across subscriptions, so only failures whose id equals
            // this view model's subscriptionId are handled. Polling is stopped before the error is
            // posted.
            if (it.subscriptionId == subscriptionId) {
                stopPollingMediaProgress()
                dataFetchError.postValue(
                    when (it.type) {
                        TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE -> PCTError(PCTErrorCode.NO_INTERNET)
                        TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL -> PCTError(PCTErrorCode.NO_CONTENT)
                    }
                )
            }
        }
    }

    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        private fun handleChildren(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            // Only the first child is used. An empty list, or a first item that is not an Episode,
            // posts NO_CONTENT instead.
            val firstItem = children.firstOrNull()
            if (firstItem is Episode) {
                episode.postValue(firstItem)
            } else {
                dataFetchError.postValue(PCTError(PCTErrorCode.NO_CONTENT))
            }
        }

        // Both overloads go to the same handler, so extras and parentId have no effect on the
        // result.
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) =
            handleChildren(parentId, children)

        override fun onChildrenLoaded(
            parentId: String,
            children: List<MediaBrowserCompat.MediaItem>,
            extras: Bundle
        ) = handleChildren(parentId, children)
    }

    /**
     * Stays null until startInitalDataFetch stores the id returned by subscribeEpisode. It is also
     * used to filter failures and to unsubscribe in onCleared.
     */
    var subscriptionId: String? = null
    var currentEpisode: EpisodeUIModel? = null

    private fun createUiModels(
        episode: Episode,
        episodeRecords: EpisodePlayedRecord,
        nowPlaying: MediaMetadataCompat,
        playbackState: PlaybackStateCompat,
        playSpeed: Float
    ): List<PCTUIModel> {
        val uiModels = mutableListOf<PCTUIModel>()
        // This model is added twice, at index 0 and at index 2, around the player model, and a
        // Footer comes last. handlePlayButtonClicked relies on index 0 being this EpisodeUIModel.
        val episodeUiModel = episode.toEpisodeUIModel(
            app.applicationContext,
            episodeRecords,
            nowPlaying,
            playbackState,
            shouldKeepRawFormat = true
        )
        currentEpisode = episodeUiModel
        uiModels.add(episodeUiModel)

        uiModels.add(
            episode.toPlayerUIModel(
                app.applicationContext,
                episodeRecords,
                nowPlaying,
                playbackState,
                shouldKeepRawFormat = true,
                playSpeed = playSpeed
            )
        )
        uiModels.add(episodeUiModel)
        uiModels.add(Footer())
        // Start or stop polling media progress
        if (episodeUiModel.isNowPlaying && episodeUiModel.isPlaying) {
            startPollingMediaProgress()
        } else {
            stopPollingMediaProgress()
        }
        return uiModels
    }

    override fun pourData() {
        // Nothing is posted until the subscription has delivered an episode. Every other missing
        // input falls back to a default.
        val currentValue = episode.value ?: return
        val record = playedRecord.value ?: EpisodePlayedRecord.EMPTY_RECORD
        val nowPlayingValue = rawNowPlaying.value ?: NOTHING_PLAYING
        val playbackStateValue = rawPlaybackState.value ?: EMPTY_PLAYBACK_STATE
        val speed = playSpeed.value ?: DEFAULT_PLAY_SPEED
        get_data().postValue(createUiModels(currentValue, record, nowPlayingValue, playbackStateValue, speed.toFloat()))
    }

    override fun startInitalDataFetch(connection: PodcastServiceConnection) {
        subscriptionId = connection.subscribeEpisode(podcastId, episodeId, subscriptionCallback)
    }

    private fun isNowPlayingEpisode(): Boolean =
        (rawNowPlaying.value ?: NOTHING_PLAYING).isSameEpisode(podcastId, episodeId)

    fun changePlaySpeed(speed: Float) {
        if (isNowPlayingEpisode()) {
            getServiceConnection().changePlaySpeed(speed)
        }
    }

    fun reloadEpisode() {
        getServiceConnection().refreshEpisode(podcastId, episodeId)
    }

    fun handleRewind() {
        if (isNowPlayingEpisode()) {
            getServiceConnection().rewind()
        }
    }

    fun handleFastForward() {
        if (isNowPlayingEpisode()) {
            getServiceConnection().fastForward()
        }
    }

    fun handlePlayButtonClicked() {
        // Returns silently when no list has been posted yet or when index 0 is not an
        // EpisodeUIModel.
        val episodeUIModel = data.value?.get(0) as? EpisodeUIModel ?: return
        if (isNowPlayingEpisode()) {
            // Check if the episode is at its end
            val isAtEnd =
                !episodeUIModel.isPlaying && (episodeUIModel.playingProgressMillis >= (episodeUIModel.durationMillis - 1000L))
            getServiceConnection().switchNowPlayingPlayState()
            if (isAtEnd) {
                seekTo(0L)
            }
        } else {
            // For an episode that is not playing, playback starts through playEpisode, with the
            // podcast id and the duration taken from the UI model.
            getServiceConnection().playEpisode(
                episodeUIModel.podcastId,
                episodeId,
                episodeUIModel.durationMillis,
                false
            )
        }
    }

    fun seekStart() {
        // Polling stays stopped from this call until seekTo restarts it. seekTo restarts it only
        // for the now-playing episode.
        stopPollingMediaProgress()
    }

    fun seekTo(position: Long) {
        if (isNowPlayingEpisode()) {
            getServiceConnection().seekTo(position)
            startPollingMediaProgress()
        }
    }

    fun deleteAllPlayRecords() {
        // The deletion runs on Dispatchers.IO inside viewModelScope, which keeps it off the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            getServiceConnection().deleteAllPlayRecords()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes only if startInitalDataFetch ran, and passes the same callback instance
        // that was subscribed.
        subscriptionId?.let { getServiceConnection().unSubscribe(it, subscriptionCallback) }
    }

    /**
     * Builds an AudioViewModel with the stored ids whatever class is requested. The cast to T is
     * unchecked.
     */
    class Factory(
        private val app: Application,
        private val connection: PodcastServiceConnection,
        private val podcastId: String,
        private val episodeId: String
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AudioViewModel(app, connection, podcastId, episodeId) as T
    }
}
