package com.valsatec.android.podcast

import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverGridChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel
import com.valsatec.android.podcast.ui.discover.viewmodel.DiscoverPageFragmentViewModel
import com.valsatec.android.podcast.ui.search.searchresult.SearchResultViewModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchPodcastUIModel
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The podcast pages that browse through the podcast media browser service (bound by the
 * application): a search typed before the service has connected runs once it has, and lists the
 * podcasts the podcast gateway stand-in finds by title or artist, under their count; the discover
 * page lists the gateway's discovery modules (its podcasts, its latest episodes) under their titles.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastSearchTest {

    @Test
    fun searchListsTheMatchingPodcastsUnderTheirCount() {
        val application = RuntimeEnvironment.getApplication()
        val viewModel = SearchResultViewModel(application, PodcastServiceConnection.getInstance(application))
        viewModel.data.observeForever { }

        viewModel.startSearch("fund")

        val results = awaitValue { viewModel.data.value?.takeIf { it.isNotEmpty() } }
        assertEquals(SearchHeaderUIModel(1), results.first())
        assertEquals(listOf("Long-Term Investing"), results.filterIsInstance<SearchPodcastUIModel>().map { it.title })
        assertEquals(SearchResultViewModel.LoadingState.LOADED, viewModel.loadingState.value)
    }

    @Test
    fun discoverListsThePodcastsAndTheLatestEpisodes() {
        val application = RuntimeEnvironment.getApplication()
        val viewModel = DiscoverPageFragmentViewModel(application, PodcastServiceConnection.getInstance(application))
        viewModel.data.observeForever { }

        val page = awaitValue { viewModel.data.value?.takeIf { it.any { model -> model is EpisodeUIModel } } }
        assertEquals(listOf("Podcasts", "Latest episodes"), page.filterIsInstance<DiscoverSectionHeaderUIModel>().map { it.title })
        // (the app lays the podcasts out in a grid)
        val podcasts = page.filterIsInstance<DiscoverGridChannelsUIModel>().flatMap { it.discoverPodcasts }
        assertEquals(listOf("Market Daily", "Long-Term Investing"), podcasts.map { it.title })
        assertEquals("Market Daily 3", page.filterIsInstance<EpisodeUIModel>().first().title)
    }
}
