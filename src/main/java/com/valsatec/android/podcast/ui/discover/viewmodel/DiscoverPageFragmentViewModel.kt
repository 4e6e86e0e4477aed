/*
 * Builds the discover page's list of UI models from four live sources: the discover subscription's
 * modules, the played-episode records, the recent play-records subscription and the latest
 * followed podcasts. Each source is attached to the inherited data mediator, and any change reruns
 * pourData, which reads the current value of every source and posts a whole new list.
 * startInitalDataFetch must run before either subscription callback can deliver anything. The
 * subscription ids it stores are also what route fetch failures into dataFetchError and what
 * onCleared unsubscribes. Each rebuild starts or stops media progress polling depending on whether
 * a listed episode is playing.
 */
package com.valsatec.android.podcast.ui.discover.viewmodel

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
import androidx.lifecycle.viewModelScope
import com.valsatec.android.podcast.core.PCTDiscoverPageConfig
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.valsatec.android.podcast.service.media.client.EMPTY_PLAYBACK_STATE
import com.valsatec.android.podcast.service.media.client.NOTHING_PLAYING
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.DiscoveryModule
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.MyFollowingUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.uimodel.toEpisodeUIModel
import com.valsatec.android.podcast.ui.common.viewmodel.GeneralViewModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverGridChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.toDiscoverPlayRecordUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.toDiscoverPodcastUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverProwerByViewHolder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DiscoverPageFragmentViewModel(app: Application, podcastServiceConnection: PodcastServiceConnection) :
    GeneralViewModel(app, podcastServiceConnection) {
    /**
     * Only ever receives non-empty module lists; an empty discover result posts NO_CONTENT to
     * dataFetchError instead and leaves the previous modules in place.
     */
    private val discoveryModules: MutableLiveData<List<DiscoveryModule>> = MutableLiveData()
    /**
     * Taken from the connection, so played records updated elsewhere also rebuild this page.
     */
    private val episodePlayedRecords: LiveData<List<EpisodePlayedRecord>> = podcastServiceConnection.episodePlayedRecords
    /**
     * Episodes from the play-records subscription; an empty result is still posted, which removes
     * the recently played section.
     */
    private val playRecordsModuleData: MutableLiveData<List<Episode>> = MutableLiveData()
    /**
     * Cleared and refilled from playRecordsModuleData on every pourData, so it never accumulates
     * across rebuilds.
     */
    private val episodesCache = arrayListOf<Episode>()
    /**
     * Repository query limited to 10 podcast follows; its value may be null, which buildUiModels
     * treats as having no follows.
     */
    private val myFollowing = FollowRepository.getLatestUpdatedFollowed(
        10, FollowType.PODCAST)
    /**
     * Fed from the connection's failures for this model's subscriptions, and also posted directly
     * when discover returns no modules.
     */
    val dataFetchError = MediatorLiveData<PCTError>()

    /**
     * Null until startInitalDataFetch runs; a failure is handled when its id equals this or
     * playRecordsSubscriptionId.
     */
    var subscriptionId: String? = null
    var playRecordsSubscriptionId: String? = null

    /**
     * Holds at most one pending follow refresh, because each updateMyFollowing call cancels the
     * previous job.
     */
    private var updateJob: Job? = null

    init {
        // Every source reruns pourData, which reads all sources' current values, so an update from
        // any one of them rebuilds the entire list.
        get_data().addSource(discoveryModules) {
            pourData()
        }
        get_data().addSource(episodePlayedRecords) {
            pourData()
        }
        get_data().addSource(playRecordsModuleData) {
            pourData()
        }
        get_data().addSource(myFollowing) {
            pourData()
        }

        // Refreshes the follows at construction so the following section can appear on first load.
        updateMyFollowing()

        dataFetchError.addSource(podcastServiceConnection.dataFetchFailure) {
            // The connection is shared, so failures for other subscriptions fall through and are
            // ignored here.
            when (it.subscriptionId) {
                subscriptionId,
                playRecordsSubscriptionId -> {
                    // Polling is stopped on a failure of either subscription, even if an episode
                    // was playing.
                    stopPollingMediaProgress()
                    val error: PCTError
                    // Network unavailability maps to NO_INTERNET and a failed fetch to NO_CONTENT;
                    // both cases assign the val before it is posted.
                    when (it.type) {
                        PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE -> {
                            error = PCTError(PCTErrorCode.NO_INTERNET)
                        }
                        PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL -> {
                            error = PCTError(PCTErrorCode.NO_CONTENT)
                        }
                    }
                    dataFetchError.postValue(error)
                }
            }
        }
    }

    override fun startInitalDataFetch(connection: PodcastServiceConnection) {
        // Both ids are kept so that failures can be matched and onCleared can unsubscribe.
        subscriptionId = connection.subscribeDiscover(subscriptionCallback)
        // Uses the same arguments, 0 and 5, that handleRefresh passes to refreshPlayRecords.
        playRecordsSubscriptionId = connection.subscribePlayRecords(0, 5, playRecordsSubscriptionCallback)
    }

    /**
     * The delay is in milliseconds before the fetch starts; the default 0 fetches at once.
     */
    fun updateMyFollowing(delay: Long = 0L) {
        // Cancellation comes before the login check, so a call while logged out still stops a
        // pending refresh.
        updateJob?.cancel()

        if (!PCTSdk.isUserLogin()) {
            return
        }

        // Exceptions from the launched fetch reach this handler and are dropped instead of going
        // to the thread's uncaught exception handler.
        val handler = object: AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // Failures while refreshing the followed podcasts are ignored.
            }
        }

        updateJob = viewModelScope.launch(handler) {
            delay(delay)
            // The returned value is not used here; followed podcasts reach the page only through
            // the myFollowing source.
            FollowRepository.getMyFollowing(0, 10, types = listOf(FollowType.PODCAST))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Each unsubscribe happens only if the matching subscribe ran and stored an id.
        subscriptionId?.let { getServiceConnection().unSubscribe(it, subscriptionCallback) }
        playRecordsSubscriptionId?.let { getServiceConnection().unSubscribe(it, playRecordsSubscriptionCallback) }
    }

    override fun pourData() {
        episodesCache.clear()
        if (!playRecordsModuleData.value.isNullOrEmpty()) {
            episodesCache.addAll(playRecordsModuleData.value!!)
        }

        // Missing values are replaced with empty defaults so the builder sees null only for
        // myFollowing.
        get_data().postValue(buildUiModels(
            discoveryModules = discoveryModules.value ?: emptyList(),
            episodeRecords = episodePlayedRecords.value ?: emptyList(),
            nowPlaying = rawNowPlaying.value ?: NOTHING_PLAYING,
            playbackState = rawPlaybackState.value ?: EMPTY_PLAYBACK_STATE,
            playRecordsModule = playRecordsModuleData.value ?: emptyList(),
            myFollowing = myFollowing.value
        ))
    }

    /**
     * Orders the list as: the following section when present, then each module in turn with the
     * play-records section inserted before the module at recentPlayedModulePosition, and finally a
     * page header placed at index 0. For example, with BelowFirstEditorialModule and three modules
     * the result is page header, following header and row, module 1, play-records header and row,
     * module 2, module 3.
     */
    private fun buildUiModels(discoveryModules: List<DiscoveryModule>,
                              episodeRecords: List<EpisodePlayedRecord>,
                              nowPlaying: MediaMetadataCompat,
                              playbackState: PlaybackStateCompat,
                              playRecordsModule: List<Episode>,
                              myFollowing: List<FollowDbItem>?): List<PCTUIModel> {
        val uiModels = ArrayList<PCTUIModel>()
        var hasNowPlaying = false
        // The following section needs at least one discovery module and at least one follow; its
        // header uses order -1.
        if (discoveryModules.isNotEmpty() && !myFollowing.isNullOrEmpty()) {
            val myFollowingUIModel = MyFollowingUIModel(myFollowing)
            uiModels.add(DiscoverSectionHeaderUIModel(
                moduleOrder = -1,
                title = app.getString(R.string.pct_ui_discover_page_my_following_title),
                link = app.getString(R.string.pct_ui_discover_page_my_following_title_link),
                module = myFollowingUIModel
            ))
            uiModels.add(myFollowingUIModel)
        }

        // Maps the configured position to a module index; with a single module and
        // BelowFirstEditorialModule, index 1 is never reached, so the play records are left out.
        val recentPlayedModulePosition = when (PCTSdk.sConfig.uiConfig.discoverPageConfig.recentPlayedModulePosition) {
            PCTDiscoverPageConfig.RecentPlayedModulePosition.AboveFirstEditorialModule -> 0
            PCTDiscoverPageConfig.RecentPlayedModulePosition.BelowFirstEditorialModule -> 1
        }

        discoveryModules.forEachIndexed { index, module ->
            val sectionIndex = index + 1
            if (index == recentPlayedModulePosition) {
                if (!playRecordsModule.isNullOrEmpty()) {
                    uiModels.add(DiscoverSectionHeaderUIModel(0, app.getString(R.string.pct_ui_discover_page_play_records_title)))
                    val playRecordUiModels = ArrayList<DiscoverPlayRecordUIModel>()
                    playRecordsModule.forEachIndexed { rowIndex, playRecord ->
                        playRecordUiModels.add(playRecord.toDiscoverPlayRecordUIModel(
                            0,
                            rowIndex
                        ))
                    }

                    uiModels.add(
                        DiscoverPlayRecordsUIModel(
                            moduleOrder = 0,
                            discoverPlayRecords = playRecordUiModels
                        ))
                }
            }
            when (module.type) {
                DiscoveryModule.ModuleType.PLAYLIST -> {
                    module.episodesResult?.episodes?.let { episodes ->
                        if (episodes.isNotEmpty()) {
                            uiModels.add(DiscoverSectionHeaderUIModel(sectionIndex, module.title))
                            episodes.forEachIndexed { rowIndex, episode ->
                                val episodeRecord = episodeRecords.firstOrNull {
                                    it.podcastId == episode.podcastId && it.episodeId == episode.id
                                } ?: EpisodePlayedRecord.EMPTY_RECORD

                                val episodeItem =
                                    episode.toEpisodeUIModel(
                                        context = app.applicationContext,
                                        episodePlayedRecord = episodeRecord,
                                        nowPlaying = nowPlaying,
                                        playbackState = playbackState,
                                        parentMediaId = MediaIdUtil.generateMediaIdForDiscoverPlayList(sectionIndex, module.id),
                                        parentModuleOrder = sectionIndex,
                                        contentPosition = rowIndex)

                                uiModels.add(episodeItem)

                                // Only an episode that is both the current item and actively
                                // playing turns on progress polling.
                                if (episodeItem.isNowPlaying && episodeItem.isPlaying) {
                                    hasNowPlaying = true
                                }
                            }
                        }
                    }
                }
                DiscoveryModule.ModuleType.CHANNEL -> {
                    module.podcastResult?.podcasts?.let { channels ->
                        if (channels.isNotEmpty()) {
                            uiModels.add(
                                DiscoverSectionHeaderUIModel(sectionIndex,module.title)
                            )
                            // Carousel adds one row model holding all channels, while Grid splits
                            // them into rows of two.
                            when (PCTSdk.sConfig.uiConfig.discoverPageConfig.channelLayoutType) {
                                PCTDiscoverPageConfig.ChannelLayoutType.Carousel -> {
                                    val discoverChannelUIModels =
                                        channels.map {
                                            it.toDiscoverPodcastUIModel(sectionIndex)
                                        }
                                    uiModels.add(DiscoverChannelsUIModel(
                                        moduleOrder = sectionIndex,
                                        id = module.id,
                                        discoverPodcasts = discoverChannelUIModels))
                                }
                                PCTDiscoverPageConfig.ChannelLayoutType.Grid -> {
                                    val discoverChannelUIModels =
                                        channels.map {
                                            it.toDiscoverPodcastUIModel(sectionIndex)
                                        }
                                    // Five channels, for example, become chunks of 2, 2 and 1,
                                    // giving three grid rows.
                                    val gridModules = discoverChannelUIModels.chunked(2)
                                        .map { list ->
                                            DiscoverGridChannelsUIModel(list)
                                        }
                                    uiModels.addAll(gridModules)
                                }
                                else -> {}
                            }
                        }
                    }
                }
                else -> {
                    // Other module types are not shown on the discover page.
                }
            }
        }
        // The page header is added only when something else is shown, so an empty page stays
        // empty.
        if (uiModels.isNotEmpty()) {
            uiModels.add(
                0, DiscoverProwerByViewHolder.PageHeader()
            )
        }

        // Polling state is set again on every rebuild, so it stops once no listed episode is
        // playing.
        if (hasNowPlaying) {
            startPollingMediaProgress()
        } else {
            stopPollingMediaProgress()
        }

        return uiModels
    }

    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            handleChildren(parentId, children)
        }

        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>, extras: Bundle) {
            handleChildren(parentId, children)
        }

        private fun handleChildren(parentId: String, children: List<MediaBrowserCompat.MediaItem>?) {
            children?.let {
                // Only items that are DiscoveryModule instances are kept; other media items are
                // dropped.
                val modules = it.filterIsInstance<DiscoveryModule>()
                if (modules.isNotEmpty()) {
                    discoveryModules.postValue(modules)
                } else {
                    dataFetchError.postValue(PCTError(PCTErrorCode.NO_CONTENT))
                }
            }
        }
    }

    private val playRecordsSubscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            handleChildren(parentId, children)
        }

        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>, extras: Bundle) {
            handleChildren(parentId, children)
        }

        private fun handleChildren(parentId: String, children: List<MediaBrowserCompat.MediaItem>?) {
            children?.let {
                // Only Episode items are kept; the list is posted even when empty.
                val modules = it.filterIsInstance<Episode>()
                playRecordsModuleData.postValue(modules)
            }
        }
    }

    /**
     * Refreshes both subscriptions, with the same play-records arguments as the initial subscribe,
     * and then the follows.
     */
    fun handleRefresh() {
        getServiceConnection().refreshDiscover()
        getServiceConnection().refreshPlayRecords(0, 5)
        updateMyFollowing()
    }

   fun handlePlayPauseButtonClickedForEpisodeItem(episode: EpisodeUIModel) {
        // Uses the same condition as the polling check: a playing episode is toggled, and any
        // other starts playback of its module at that episode.
        if (episode.isNowPlaying && episode.isPlaying) {
            getServiceConnection().switchNowPlayingPlayState()
        } else {
            getServiceConnection().playDiscoveryPlayListModule(
                episode.parentMediaId,
                episode.podcastId,
                episode.id,
                episode.durationMillis)
        }
    }

    /**
     * Ignores modelClass and always builds this view model, hence the unchecked cast.
     */
    class Factory(
        private val app: Application,
        private val connection: PodcastServiceConnection
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return DiscoverPageFragmentViewModel(app, connection) as T
        }
    }

    companion object
}
