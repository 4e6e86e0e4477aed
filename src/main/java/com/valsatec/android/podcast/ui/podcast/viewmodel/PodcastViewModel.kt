/*
 * Backs the detail screen for one podcast, identified by podcastId. The initial subscription and
 * any load-more pages arrive through MediaBrowser callbacks and are stored as a raw Podcast in
 * podcastData. Whenever that podcast or the played records change, pourData merges them with the
 * now-playing metadata and playback state into the UI list posted to get_data(). Fetch failures
 * reach dataFetchError only when they carry one of this view model's subscription ids.
 * startInitalDataFetch must deliver a podcast before loadmorePodcast can do anything, and
 * onCleared drops both subscriptions.
 */
package com.valsatec.android.podcast.ui.podcast.viewmodel

import android.app.Application
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.service.media.client.EMPTY_PLAYBACK_STATE
import com.valsatec.android.podcast.service.media.client.NOTHING_PLAYING
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.rawdata.model.Podcast
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.Footer
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.uimodel.toEpisodeUIModel
import com.valsatec.android.podcast.ui.common.viewmodel.GeneralViewModel
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastSectionHeaderUIModel
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastUIModel
import com.valsatec.android.podcast.ui.podcast.uimodel.toPodcastUIModel

class PodcastViewModel(app: Application,
                       podcastServiceConnection: PodcastServiceConnection,
                       private val podcastId: String):
    GeneralViewModel(app, podcastServiceConnection) {
    class Factory(private val app: Application,
                  private val connection: PodcastServiceConnection,
                  private val podcastId: String):
        ViewModelProvider.NewInstanceFactory(){

        /**
         * create ignores modelClass and always builds a PodcastViewModel, so the cast only holds
         * when this factory is asked for that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PodcastViewModel(app, connection, podcastId) as T
        }
    }

    companion object

    /**
     * Holds every page loaded so far for the current podcast; pourData posts nothing while it is
     * null.
     */
    private val podcastData = MutableLiveData<Podcast>()
    private val episodePlayedRecords: LiveData<List<EpisodePlayedRecord>> =
        podcastServiceConnection.episodePlayedRecords

    /**
     * Ids returned by the connection; each is used both to unsubscribe its callback and to decide
     * which fetch failures belong here.
     */
    private var subscriptionId: String? = null
    private var loadMoreSubscriptionId: String? = null

    val dataFetchError = MediatorLiveData<PCTError>()

    init {
        // Any change to the podcast or to the played records rebuilds the whole list instead of
        // patching it.
        get_data().addSource(podcastData, Observer {
            pourData()
        })
        get_data().addSource(episodePlayedRecords, Observer {
            pourData()
        })

        // Only report failures that belong to this view model's own subscriptions
        dataFetchError.addSource(podcastServiceConnection.dataFetchFailure, Observer {
            if (it.subscriptionId == subscriptionId || it.subscriptionId == loadMoreSubscriptionId) {
                // The when covers both failure types, so every matching failure becomes a
                // PCTError.
                val pctError = when(it.type) {
                    PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE -> PCTError(PCTErrorCode.NO_INTERNET)
                    PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL -> PCTError(PCTErrorCode.NO_CONTENT)
                }
                dataFetchError.postValue(pctError)
            }
        })
    }

    private fun unsubscribeAll() {
        unsubscribeSubscription()
        unsubscribeLoadMore()
    }

    /**
     * Only the overload that takes extras is overridden, and only the first child is read; a first
     * child that is not a Podcast is ignored here without reporting an error.
     */
    private val loadMoreSubscriptionCallback =
        object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>, extras: Bundle) {
                children.firstOrNull()?.let {
                    if (it is Podcast) {
                        podcastData.value?.let { podcast ->
                            val comingPodcast: Podcast = it
                            // Ignore empty pages and pages whose episodes are already present
                            if (comingPodcast.episodesResult?.episodes.isNullOrEmpty() ||
                                podcast.episodesResult?.episodes?.containsAll(comingPodcast.episodesResult!!.episodes) == true) {
                                return
                            }
                            // The stored Podcast is changed in place and then posted again, so
                            // observers of podcastData rebuild with the longer episode list.
                            podcast.appendEpisodes(comingPodcast.episodesResult)
                            podcastData.postValue(podcast)
                        }
                    }
                }
            }
        }


    /**
     * Both onChildrenLoaded overloads funnel into appendChildren, so a delivery is handled the
     * same way whether or not extras are present.
     */
    private val subscriptionCallback =
        object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                appendChildren(parentId, children)
            }

            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>, extras: Bundle) {
                appendChildren(parentId, children, extras)
            }

            private fun appendChildren(parentId: String,
                                       children: MutableList<MediaBrowserCompat.MediaItem>,
                                       extras: Bundle? = null) {
                // An empty children list changes nothing and reports no error; only a non-Podcast
                // first child is treated as missing content.
                children.firstOrNull()?.let {
                    if (it is Podcast) {
                        // Replaces the whole stored podcast, so any pages appended by load-more
                        // are dropped until they are loaded again.
                        podcastData.postValue(it)
                    } else {
                        dataFetchError.postValue(PCTError(PCTErrorCode.NO_CONTENT))
                    }
                }
            }
        }

    /**
     * Set as a side effect of every list rebuild, so it matches the header of the most recently
     * built list.
     */
    var currentPodcast: PodcastUIModel? = null

    private fun buildUiModels(podcast: Podcast,
                              episodePlayedRecords: List<EpisodePlayedRecord>,
                              nowPlaying: MediaMetadataCompat,
                              playbackState: PlaybackStateCompat) : List<PCTUIModel> {
        val ret = mutableListOf<PCTUIModel>()
        val podcastUIModel = podcast.toPodcastUIModel()
        currentPodcast = podcastUIModel
        ret.add(podcastUIModel)
        ret.add(PodcastSectionHeaderUIModel(podcastId))
        var hasNowPlayingPlaying = false

        // Each episode is matched to its played record by podcast id and episode id, falling back
        // to EMPTY_RECORD. contentPosition is the index within the episodes, not within ret: the
        // first episode has index 0 but sits at position 2, after the podcast header and the
        // section header.
        podcast.episodesResult?.episodes?.forEachIndexed {
            index: Int, it: Episode ->
            val playedRecord: EpisodePlayedRecord = episodePlayedRecords.firstOrNull { record ->
                record.podcastId == it.podcastId &&
                        record.episodeId == it.id
            } ?: EpisodePlayedRecord.EMPTY_RECORD
            val uiModel = it.toEpisodeUIModel(app.applicationContext,
                playedRecord, nowPlaying, playbackState, contentPosition = index)
            ret.add(uiModel)
            if (uiModel.isNowPlaying && uiModel.isPlaying) {
                hasNowPlayingPlaying = true
            }
        }

        ret.add(Footer())

        // Progress polling runs only while some episode in the list is both the now-playing item
        // and actively playing; any other rebuild stops it.
        if (hasNowPlayingPlaying)
            startPollingMediaProgress()
        else
            stopPollingMediaProgress()

        return ret
    }

    /**
     * The returned id is kept so that later failures can be matched to this subscription and so
     * that onCleared can cancel it.
     */
    override fun startInitalDataFetch(connection: PodcastServiceConnection) {
        subscriptionId = connection.subscribePodcast(podcastId, subscriptionCallback)
    }

    fun handlePlayPauseButtonClickedForEpisodeItem(episode: EpisodeUIModel) {
        // Toggles play and pause only for the episode that is already playing; any other episode,
        // including a paused now-playing one, is started through playEpisode with its duration.
        if (episode.isNowPlaying && episode.isPlaying) {
            getServiceConnection().switchNowPlayingPlayState()
        } else {
            getServiceConnection().playEpisode(episode.podcastId, episode.id, episode.durationMillis)
        }

    }

    override fun onCleared() {
        super.onCleared()
        unsubscribeAll()
    }

    private fun unsubscribeLoadMore() {
        loadMoreSubscriptionId?.let {
            getServiceConnection().unSubscribe(it, loadMoreSubscriptionCallback)
            loadMoreSubscriptionId = null
        }
    }
    private fun unsubscribeSubscription() {
        subscriptionId?.let {
            getServiceConnection().unSubscribe(it, subscriptionCallback)
            subscriptionId = null
        }
    }

    /**
     * Missing played records, now-playing metadata or playback state fall back to empty defaults,
     * so a list can be built as soon as a podcast exists.
     */
    override fun pourData() {
        podcastData.value?.let {
            get_data().postValue(buildUiModels(it,
                episodePlayedRecords.value ?: emptyList(),
                rawNowPlaying.value ?: NOTHING_PLAYING,
                rawPlaybackState.value ?: EMPTY_PLAYBACK_STATE))
        }

    }

    fun loadmorePodcast() {
        // Cancelling the previous load-more first keeps at most one page request open. Failures
        // from the cancelled request no longer match loadMoreSubscriptionId.
        unsubscribeLoadMore()
        podcastData.value?.let {
            val nextOffset = it.episodesResult?.pagination?.nextOffset
            nextOffset?.let {
                // The offset may arrive as the literal text "null" when there are no more pages
                if (nextOffset != "null")
                    loadMoreSubscriptionId =
                        getServiceConnection().loadmoreEpisodeForPodcast(podcastId, nextOffset, loadMoreSubscriptionCallback)
            }
        }
    }

    /**
     * Only the load-more subscription is dropped; the main subscription stays registered.
     */
    fun reloadPodcast() {
        unsubscribeLoadMore()
        getServiceConnection().refreshPodcast(podcastId)
    }


}
