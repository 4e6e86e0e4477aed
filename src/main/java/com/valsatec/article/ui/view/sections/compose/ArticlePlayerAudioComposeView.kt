/*
 * Embeds a single article audio player inside a Compose host view and reports its playback and
 * visibility to article tracking. On construction, the first article audio with a non-blank id
 * becomes a media item request for the player, and a composable then wraps that player in an
 * AndroidView. Lifecycle callbacks drive the player: onResume looks up the sound-wave bars and the
 * remaining-time label, hides the bars and recolors the label, while onPause and onDestroy pause
 * playback. Telemetry events reveal those widgets once playback starts and forward progress
 * percentages to the action listener. Screen visibility changes log one audio view per full
 * appearance.
 */
package com.valsatec.article.ui.view.sections.compose

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.allViews
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpecs
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.player.ui.audio.AudioRemainingTimeView
import com.dratemex.mobile.client.android.player.ui.audio.SoundWaveBarLayout
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.SapiMediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.spec.UUIDSpec
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AudioConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkAudioComposeBinding
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.viewmodel.ArticleAudio
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * Acts as both the player view event listener and the telemetry listener, and registers itself on
 * the player from AudioViewComposable.
 */
@SuppressLint("ViewConstructor")
class ArticlePlayerAudioComposeView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    content: ArticleContent, private val articlePlayerId: String? = null
) : ArticleSectionView(context, attrs, defStyleAttr), PlayerViewEventListener,
    TelemetryListener {

    /**
     * True once an audio view has been logged for the current full appearance, and cleared when
     * the section drops below 1% visibility so the next full appearance logs again.
     */
    var reported = false

    private val audioPlayerView = AudioPlayerView(context)
    private val binding = ArticleUiSdkAudioComposeBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Nothing in this class replaces this default, so loadAudio always reads the default
     * experience name and custom options.
     */
    private var audioConfig = AudioConfig()

    private val viewTrackingHelper: ViewTrackingHelper by lazy { ViewTrackingHelper() }

    private var hasReportedProgress = false

    /**
     * Assigned in onResume, and onEvent checks isInitialized so a PLAYING event before the first
     * resume does not throw.
     */
    private lateinit var soundWaveBars: Sequence<View>
    private var remainingTimeView: AudioRemainingTimeView? = null

    init {
        // Only the first audio is used; if the list is empty or its id is blank, no behavior,
        // media source or Compose content is set and the section stays empty.
        val audio = content.audios.firstOrNull()
        if(audio != null && audio.id.isNotBlank()) {
            audioPlayerView.playerViewBehavior = BasicPlayerViewBehavior(audioPlayerView, attrs)
            loadAudio(audio, content)

            binding.audioPlayerComposeView.apply {
                // Ties disposal of the composition to the destruction of the view tree's lifecycle
                // owner rather than to window detach.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    AudioViewComposable(view = audioPlayerView)
                }
            }
        }
    }

    /**
     * Builds a one-item media request from the audio id with adaptive bitrate allowed, attaching
     * tracking parameters built from the article uuid, its reported type and any configured extra
     * tracking params, which fall back to empty when no view config is set.
     */
    private fun loadAudio(audio: ArticleAudio, content: ArticleContent) {
        audioPlayerView.apply {
            cachePolicy = 2
            val experienceName = audioConfig.experienceName
            val customOptions = audioConfig.customOptions
            val spec = UUIDSpec(audio.id, allowABR = true)
            val extraParams = ArticleTrackingUtils.createVSDKAdditionalParams(
                articleUuid = content.uuid,
                itemType = StringUtils.reportedType(content),
                additionalTrackingParams = articleViewConfig?.additionalTrackingParams.orEmpty()
            )

            val instrumentation = SapiMediaItemInstrumentation(
                additionalParams = extraParams
            )
            val mediaItemSpec = SapiMediaItemSpec(
                config = customOptions,
                playerExperienceName = experienceName,
                instrumentation = instrumentation,
                sapiMediaReference = spec
            )

            // Replaces the player's source with the single-item list built above.
            setMediaSource(MediaItemSpecs(listOf(mediaItemSpec)).toMediaItems())

            // A null or blank id leaves the player's own id untouched.
            if (articlePlayerId != null && articlePlayerId.isNotBlank()) {
                audioPlayerView.setPlayerId(articlePlayerId)
            }
        }
    }

    @Composable
    internal fun AudioViewComposable(view: View) {
        val startEndMargin = dimensionResource(id = R.dimen.article_ui_sdk_start_end_margin)
        val topMargin = dimensionResource(id = R.dimen.article_ui_sdk_audio_player_top_spacing)
        val bottomMargin = dimensionResource(id = R.dimen.article_ui_sdk_audio_player_bottom_spacing)

        // Runs each time this composable executes; onDestroy removes the registration.
        audioPlayerView.addPlayerViewEventListener(this)
        // The factory returns the already-built player view, so Compose hosts that existing
        // instance instead of creating one, with the dimension resources applied as padding around
        // it.
        AndroidView(
            factory = { view },
            modifier = Modifier.padding(
                start = startEndMargin,
                top = topMargin,
                end = startEndMargin,
                bottom = bottomMargin
            )
        )
    }

    fun getPlayerId(): String? {
        return audioPlayerView.playerId
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts visibility tracking while attached, and onDetachedFromWindow stops it before the
        // base class detaches.
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDestroy() {
        // Unregisters from player events and pauses before the base class runs its own teardown.
        audioPlayerView.removePlayerViewEventListener(this)
        audioPlayerView.pause()
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onEvent(event: TelemetryEvent?) {
        super<TelemetryListener>.onEvent(event)
        content?.let { articleContent ->
            event?.let {
                val videoTelemetryEvent = TelemetryEventType.fromString(event.type())

                if (videoTelemetryEvent == TelemetryEventType.PLAYING) {
                    if (::soundWaveBars.isInitialized) {
                        //bars become visible once playback starts
                        soundWaveBars.forEach {
                            it.visibility = View.VISIBLE
                        }
                        // Picks the player library's dark or light text color to match night mode,
                        // replacing the color set on the label in onResume.
                        val theme = when {
                            ThemeUtils.isNightMode(context) -> {
                                ContextCompat.getColor(context, com.dratemex.mobile.client.android.player.ui.R.color.color_text_dark_mode)
                            }
                            else -> {
                                ContextCompat.getColor(context, com.dratemex.mobile.client.android.player.ui.R.color.color_text_light_mode)
                            }
                        }
                        remainingTimeView?.setTextColor(theme)
                    }
                }
                if (videoTelemetryEvent == TelemetryEventType.VIDEO_PROGRESS) {
                    val videoProgressEvent = event as? VideoProgressEvent
                    videoProgressEvent?.let {
                        // Skips events without a positive duration, since the ratio below would be
                        // meaningless for them.
                        if (videoProgressEvent.durationMs > 0) {
                            hasReportedProgress = true
                            // Percentage is position over duration times 100, truncated: 30000 ms
                            // of 120000 ms gives 0.25 * 100 = 25, which is passed on; a result
                            // outside 0..100, such as a position past the end, is dropped.
                            val videoProgressted =
                                ((videoProgressEvent.currentPositionMs.toFloat() /
                                        videoProgressEvent.durationMs.toFloat()) * 100).toInt()
                            if (videoProgressted in 0..100) {
                                articleActionListener?.get()?.onAudioProgressChanged(videoProgressted, articleContent, context)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        audioPlayerView.apply {
            // Pauses playback first, then tells the player its host was paused.
            pause()
            fragmentPaused()
        }
    }

    override fun onResume() {
        super.onResume()
        audioPlayerView.fragmentResumed()

        // Looks the bars up again on every resume; allViews yields the layout itself plus all its
        // descendants, and a missing view or one that is not a SoundWaveBarLayout gives an empty
        // sequence.
        soundWaveBars =
            audioPlayerView.findViewById<View>(com.dratemex.mobile.client.android.player.ui.R.id.soundwave_bars)
                ?.let { (it as? SoundWaveBarLayout)?.allViews }
                ?: emptySequence()

        // The bars stay hidden until onEvent sees a PLAYING event.
        soundWaveBars.forEach {
            it.visibility = View.GONE
        }
        remainingTimeView = audioPlayerView.findViewById<View>(
            com.dratemex.mobile.client.android.player.ui.R.id.remaining_time
        ) as? AudioRemainingTimeView
        // Gives the remaining-time text a library color until playback starts and onEvent applies
        // the theme text color.
        remainingTimeView?.setTextColor(
            resources.getColor(
                com.yahoo.mobile.client.android.libs.yapps.R.color.almost_fully_transparent_background)
        )

        binding.audioPlayerComposeView.disposeComposition()
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)
        // Logs once per full appearance: at 100 with reported false it logs and sets reported; at
        // 50 nothing changes; below 1, such as 0.5, reported clears; toInt truncates, so 99.9
        // counts as 99 and does not log.
        if (visibilityPercent.toInt() == 100 && reported.not()) {
            content?.let { articleContent ->
                val uuid = articleContent.uuid
                val requestId = articleContent.requestId
                val type = StringUtils.reportedType(articleContent)
                val contentType = StringUtils.reportedContentType(articleContent)
                ArticleTrackingUtils.logAudioView(uuid, requestId, type, contentType, articleViewConfig?.additionalTrackingParams)
                reported = true
            }
        } else if (visibilityPercent < 1f && reported) {
            reported = false
        }
    }
}
