package com.yahoo.mobile.client.android.twstock.video

import android.os.Looper
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.ClosedCaptionsControlView
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.MuteControlView
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.SeekBarControlView
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.google.android.exoplayer2.ExoPlayer
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.find
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.centreInWindow
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSeekBar
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The video lightbox (VodActivity with its LightBoxView) plays the videos the news list hands it:
 * their media items come from the video API (the back-end stand-in), the first one is loaded into
 * a player, and the controls of its player view play, pause, seek, mute (the lightbox carries the
 * mute choice to its other videos), open the caption settings and go full screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LightBoxPlaybackTest {

    private val firstVideo = "c1a1e7b2-0002-4a10-9a01-000000000002"
    private val secondVideo = "c1a1e7b2-0005-4a10-9a01-000000000005"

    @Test
    fun lightboxPlaysTheFetchedVideoWithItsControls() {
        val controller = Robolectric.buildActivity(VodActivity::class.java,
            VodActivity.createIntent(listOf(firstVideo, secondVideo))).setup().visible()
        val activity = controller.get()
        val recyclerView = activity.findViewById<FrameLayout>(R.id.fl_lightbox).getChildAt(0) as RecyclerView

        val player: VDMSPlayer = awaitValue {
            (recyclerView.findViewHolderForAdapterPosition(0)?.itemView as? PlayerView)?.player
                ?.takeIf { it.currentMediaItem?.metaData != null }
        }
        assertEquals(2, recyclerView.adapter!!.itemCount)
        assertEquals("鴻海電動車布局加速 新車款發表", (player.currentMediaItem!!.metaData as SapiMetaData).getTitle())
        val playerView = recyclerView.findViewHolderForAdapterPosition(0)!!.itemView as PlayerView
        // the player takes the page's width at 16:9, before any picture of the video arrives
        assertEquals(listOf(recyclerView.width, recyclerView.width * 9 / 16), listOf(playerView.width, playerView.height))

        // play/pause: the button toggles between playing and paused
        assertPlayPauseToggles(playerView, player)

        // seek: the seek bar's drag moves the player
        val seekBar = playerView.find<SeekBarControlView>()
        seekBar.max = 12_000
        val seekListener = Shadow.extract<ShadowSeekBar>(seekBar).onSeekBarChangeListener
        seekListener.onStartTrackingTouch(seekBar)
        seekBar.progress = 6_000
        seekListener.onStopTrackingTouch(seekBar)
        awaitValue { player.currentPositionMs.takeIf { it >= 6_000 } }

        // mute: the player goes silent and the lightbox starts its other videos muted
        playerView.find<MuteControlView>().performClick()
        assertTrue(player.isMuted)
        awaitValue { (recyclerView.adapter as LightBoxAdapter).isInitializeMuted.takeIf { it } }
        // the item's stored choice of "not muted" brings the silent player back when the button binds it
        MediaItemInteractionUtil.setUserMuted(player.currentMediaItem!!, false)
        playerView.find<MuteControlView>().bind(player)
        assertFalse(player.isMuted)

        // a bitrate cap on the player view reaches the engine that selects the tracks it plays
        playerView.setMaxBitrate(500_000)
        val engine = SimpleVDMSPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as ExoPlayer
        assertEquals(500_000, engine.trackSelectionParameters.maxVideoBitrate)

        // captions: the caption button opens the system caption settings, or says none is there
        playerView.find<ClosedCaptionsControlView>().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(activity).nextStartedActivity ?: ShadowToast.getLatestToast())
    }

    @Test
    fun fullScreenPlaysTheSameVideoWithItsControlsAndItsToggleReturnsToThePlayer() {
        val lightbox = Robolectric.buildActivity(VodActivity::class.java, VodActivity.createIntent(listOf(firstVideo, secondVideo))).setup().visible()
        val recyclerView = lightbox.get().findViewById<FrameLayout>(R.id.fl_lightbox).getChildAt(0) as RecyclerView
        val playerView = awaitValue { (recyclerView.findViewHolderForAdapterPosition(0)?.itemView as? PlayerView)?.takeIf { it.player?.currentMediaItem != null } }
        val player = playerView.player!!

        // the toggle starts full screen, which pauses and stops the lightbox beneath it and takes its player over
        playerView.find<FullscreenToggleControlView>().performClick()
        lightbox.pause()
        val fullScreen = Robolectric.buildActivity(FullscreenVideoActivity::class.java, shadowOf(lightbox.get()).nextStartedActivity).setup().visible()
        lightbox.stop()
        val fullScreenView = fullScreen.get().findViewById<PlayerView>(R.id.simple_arrowplayer_view)
        assertSame(player, fullScreenView.player)
        // its play/pause control toggles the player
        assertPlayPauseToggles(fullScreenView, player)
        // its seek bar, touched at its middle, moves the player there
        val seekBar = fullScreenView.find<SeekBarControlView>()
        val duration = awaitValue { seekBar.max.takeIf { it > 1 } }
        // hidden controls take a tap to show them, as a user's first tap does, before the seek bar can be touched
        val controls = fullScreenView.find<ControlsLayout>()
        if (controls.alpha == 0f) touch(fullScreen.get().window.decorView, centreInWindow(fullScreenView))
        awaitValue { controls.takeIf { it.alpha == 1f } }
        touch(fullScreen.get().window.decorView, centreInWindow(seekBar))
        awaitValue { player.currentPositionMs.takeIf { it in duration / 3..duration * 2 / 3 } }

        // its toggle leaves full screen: the lightbox comes back with the player
        fullScreenView.find<FullscreenToggleControlView>().performClick()
        assertTrue(fullScreen.get().isFinishing)
        fullScreen.pause()
        lightbox.restart().resume()
        fullScreen.stop().destroy()
        awaitValue { playerView.player?.takeIf { it === player } }
    }

    @Test
    fun lightboxPlayerLoadsItsMediaWithTheClientTheVideoSdkGivesIt() {
        val loaded = CopyOnWriteArrayList<String>()
        PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().client.newBuilder()
            .addInterceptor { chain -> loaded.add(chain.request().url.encodedPath); chain.proceed(chain.request()) }.build())
        val lightbox = Robolectric.buildActivity(VodActivity::class.java, VodActivity.createIntent(listOf(firstVideo, secondVideo))).setup().visible()
        val recyclerView = lightbox.get().findViewById<FrameLayout>(R.id.fl_lightbox).getChildAt(0) as RecyclerView
        awaitValue { (recyclerView.findViewHolderForAdapterPosition(0)?.itemView as? PlayerView)?.player?.takeIf { it.currentMediaItem?.metaData != null } }.play()
        awaitValue { loaded.takeIf { "/backend/video/$firstVideo.wav" in it } }
    }

    private fun assertPlayPauseToggles(playerView: PlayerView, player: VDMSPlayer) {
        val playPause = playerView.find<PlayPauseControlView>()
        playPause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val afterFirstTap = player.playWhenReady
        playPause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(!afterFirstTap, player.playWhenReady)
    }
}
