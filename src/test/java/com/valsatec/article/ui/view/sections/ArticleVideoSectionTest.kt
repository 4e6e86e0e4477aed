package com.valsatec.article.ui.view.sections

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.twstock.article.ArticleSDKHelper
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * A video article's video section, configured as the app configures its articles
 * (ArticleSDKHelper: light box experience), loads the article's video from the video API (the
 * back-end stand-in) into its player, starts it muted as asked, and a tap opens the video in the
 * light box.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ArticleVideoSectionTest {

    private val video = "c1a1e7b2-0002-4a10-9a01-000000000002"

    @Test
    fun videoArticlePlaysItsVideoAndOpensItInTheLightBox() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        val articleViewConfig = ArticleSDKHelper.ArticleViewConfigProvider(isMute = true).getArticleViewConfig()
        val featureConfig = articleViewConfig.featureConfig
        val section = ArticlePlayerVideoView(activity, null, featureConfig.videoConfig.experienceType, null, featureConfig)
        activity.setContentView(section)
        val content = ArticleContent.Builder().uuid(video).type(ArticleType.VIDEO).videoUuid(video).build()

        section.bind(content, articleViewConfig, null, null, null)

        assertEquals(View.VISIBLE, section.visibility)
        val playerView = findPlayerView(section)
        // the player plays an item only once the video API (the stand-in) has resolved its stream
        val player: VDMSPlayer = awaitValue {
            playerView.player?.takeIf { it.currentMediaItem != null }
        }
        assertEquals(video, player.currentMediaItem!!.exoMediaId)
        // the app's articles start their video muted when asked to
        awaitValue { player.isMuted.takeIf { it } }

        playerView.performClick()

        val lightBox = shadowOf(activity).nextStartedActivity
        assertEquals(LightBoxActivity::class.java.name, lightBox.component!!.className)
        assertEquals(video, lightBox.getParcelableExtra<InputOptions>("input_options")!!.videoUUid)
    }

    private fun findPlayerView(section: ArticlePlayerVideoView): PlayerView =
        (0 until section.childCount).map { section.getChildAt(it) }.first { it is PlayerView } as PlayerView
}
