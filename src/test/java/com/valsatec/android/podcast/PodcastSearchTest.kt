package com.valsatec.android.podcast

import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.search.searchresult.SearchResultViewModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchPodcastUIModel
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A podcast search typed before the podcast media browser service has connected runs once it has,
 * and lists the podcasts the podcast gateway stand-in finds by title or artist, under their count.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastSearchTest {

    @Before
    fun online() = PodcastTestSupport.online()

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
}
