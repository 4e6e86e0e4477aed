package com.valsatec.android.podcast

import android.graphics.Rect
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.valsatec.android.podcast.floating_player.FloatingPlayerController
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.audio.viewmodel.AudioViewModel
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.podcast.viewmodel.PodcastViewModel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An episode tapped on its podcast's page plays in the app's podcast media browser service (bound
 * by the application), with the episode and its audio from the podcast gateway stand-in, and shows
 * the floating player over the screen; its control pauses (the played record keeps the place) and
 * resumes, its fast-forward seeks; once it has played, its played record is kept, and its audio
 * page sets the player's speed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PodcastTestSupport.TimedAudioTrack::class])
class PodcastPlaybackTest {

    @Test
    fun episodeTappedOnItsPodcastPagePlaysPausesSeeksIsRecordedAndChangesSpeed() {
        val application = RuntimeEnvironment.getApplication()
        // a screen in the foreground, over which the floating player shows
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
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
        val player = awaitValue { FloatingPlayerController.playerView?.takeIf { FloatingPlayerController.isShown() && !it.isShowingPlay } }

        // the floating player opens out over the screen: the episode's title, its time left and its controls on its background
        awaitTrue { player.isExpand() && !player.isAnimating() }
        val title = player.findViewById<TextView>(R.id.pct_floating_player_expandable_player_title)
        val time = player.findViewById<TextView>(R.id.pct_floating_player_expandable_player_description)
        assertEquals("Market Daily 1", title.text.toString())
        assertTrue(time.text.endsWith("left"))
        val background = Rect().also { player.findViewById<View>(R.id.pct_floating_player_expandable_player_background).getGlobalVisibleRect(it) }
        for (view in listOf(title, time, player.findViewById(R.id.pct_floating_player_expandable_player_control), player.findViewById<View>(R.id.pct_floating_player_expandable_player_fast_forward))) {
            val bounds = Rect()
            assertTrue(view.isShown && view.getGlobalVisibleRect(bounds) && !bounds.isEmpty && background.contains(bounds))
        }

        // the floating player's control pauses; the record keeps the place
        player.clickOnControl()
        val paused = awaitValue { connection.playbackState.value?.takeIf { it.state == PlaybackStateCompat.STATE_PAUSED } }
        assertTrue(paused.position < 3_000L)
        awaitValue { connection.episodePlayedRecords.value?.firstOrNull { it.episodeId == "market-daily-1" && it.progressMillis == paused.position } }
        // its fast-forward (15 s) seeks while paused: to the end of the three-second audio
        player.clickOnFastForward()
        awaitValue { connection.playbackState.value?.takeIf { it.state == PlaybackStateCompat.STATE_PAUSED && it.position >= 2_900L } }
        // and its control plays again
        player.clickOnControl()
        // the episode's audio (three seconds) plays to its end, where its record is kept
        awaitValue { connection.episodePlayedRecords.value?.firstOrNull { it.episodeId == "market-daily-1" && it.progressMillis == 3_000L } }

        // the episode's audio page sets the speed of the service's player
        AudioViewModel(application, connection, "market-daily", "market-daily-1").changePlaySpeed(1.5f)
        // (the session reports the speed in its state's extras while the player is not playing)
        awaitValue { connection.playbackState.value?.takeIf { it.extras?.getFloat(MediaSessionConnector.EXTRAS_SPEED) == 1.5f } }
    }
}
