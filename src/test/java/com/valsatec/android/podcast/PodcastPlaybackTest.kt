package com.valsatec.android.podcast

import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.audio.viewmodel.AudioViewModel
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.podcast.viewmodel.PodcastViewModel
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An episode tapped on its podcast's page plays in the app's podcast media browser service (bound
 * by the application), with the episode and its audio from the podcast gateway stand-in; once it
 * has played, its played record is kept, and its audio page sets the player's speed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionRouting.RoutedSession::class, MediaSessionRouting.RoutedController::class, MediaSessionRouting.RoutedTransportControls::class])
class PodcastPlaybackTest {

    @Before
    fun online() = PodcastTestSupport.online()

    @Test
    fun episodeTappedOnItsPodcastPagePlaysIsRecordedAndChangesSpeed() {
        val application = RuntimeEnvironment.getApplication()
        val connection = PodcastServiceConnection.getInstance(application)
        connection.episodePlayedRecords.observeForever { }
        val viewModel = PodcastViewModel(application, connection, "market-daily")
        viewModel.data.observeForever { }
        val episode = awaitValue { viewModel.data.value?.filterIsInstance<EpisodeUIModel>()?.firstOrNull() }
        assertEquals("Market Daily 1", episode.title)
        assertEquals("10m", episode.durationDisplayText)

        viewModel.handlePlayPauseButtonClickedForEpisodeItem(episode)

        val playing = awaitValue {
            connection.nowPlaying.value?.takeIf { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).orEmpty().isNotEmpty() }
        }
        assertEquals("Market Daily 1", playing.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        awaitValue { viewModel.data.value?.filterIsInstance<EpisodeUIModel>()?.firstOrNull { it.isNowPlaying } }
        // the episode's audio (three seconds) plays to its end, where its record is kept
        val record = awaitValue { connection.episodePlayedRecords.value?.firstOrNull { it.episodeId == "market-daily-1" } }
        assertEquals(3_000L, record.progressMillis)

        // the episode's audio page sets the speed of the service's player
        AudioViewModel(application, connection, "market-daily", "market-daily-1").changePlaySpeed(1.5f)
        // (the session reports the speed in its state's extras while the player is not playing)
        awaitValue { connection.playbackState.value?.takeIf { it.extras?.getFloat(MediaSessionConnector.EXTRAS_SPEED) == 1.5f } }
    }
}
