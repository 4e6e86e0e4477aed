/*
 * Shows an article's video in an embedded player section, using either the inline or the regular
 * layout depending on the experience type. Construction picks the player, subtitle and play-orb
 * views from that layout, registers this view as player event listener and installs a playback
 * behavior. bind() then either hides the section or calls bindVideo, which stores the VideoConfig,
 * loads the media item and sizes the player. Taps and the picture-in-picture button go through
 * onClick to a lightbox activity or the host listener, and scroll callbacks may dock a playing,
 * audible video. Player events feed the volume and aspect-ratio fields read by subtitle handling
 * and docking.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.SubtitleView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.config.VideoConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkVideoPlayerViewBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkVideoPlayerViewInlineBinding
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.enums.VideoExperienceType
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DeviceUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxActivity
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class ArticlePlayerVideoView @JvmOverloads constructor(
        context: Context,
        private val attributeSet: AttributeSet? = null,
        private val experienceType: VideoExperienceType = VideoExperienceType.LIGHT_BOX,
        private val articlePlayerId: String? = null,
        private val featureConfig: FeatureConfig
) : ArticleSectionView(context, attributeSet),
        PlayerViewEventListener,
        View.OnClickListener {

    /**
     * Lazy so only the layout for experienceType is inflated: INLINE reads only inlineBinding, and
     * every access to regularBinding is guarded by a non-INLINE check.
     */
    private val inlineBinding by lazy { ArticleUiSdkVideoPlayerViewInlineBinding.inflate(LayoutInflater.from(context), this) }
    private val regularBinding by lazy { ArticleUiSdkVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this) }

    private val playerView: PlayerView
    private val subtitleView: SubtitleView
    private val playOrbControlView: PlayOrbControlView
    /**
     * Set by onReportImpression; docking in onScreenVisibilityChange stays blocked until it is
     * true.
     */
    private var impressionReported = false
    /**
     * Starts at 0, so the one-second throttle on docking never blocks the first dock.
     */
    private var lastDockTimeMs: Long = 0
    private var videoConfig: VideoConfig = VideoConfig()
    /**
     * -1 marks an unknown volume; updateSubtitleVisibility matches neither branch for it and
     * leaves the subtitles as they are.
     */
    private var currentVolume: Float = -1f
    private var aspectRatio: Float = 16 / 9f // default 16:9; overwritten by playback events

    private val viewTrackingHelper = ViewTrackingHelper()
    /**
     * Null until the player view has a player, so every caller uses a safe call.
     */
    private val player: VDMSPlayer?
        get() = playerView.player

    val playerId: String?
        get() = playerView.playerId

    /**
     * videoConfig still holds the default VideoConfig here, so the behavior's first autoplay rule
     * comes from its defaults; bindVideo recomputes the rule after storing the real config.
     */
    init {
        val isInline = experienceType == VideoExperienceType.INLINE
        playerView = if (isInline) inlineBinding.articleUiSdkPlayerView else regularBinding.articleUiSdkPlayerView
        subtitleView = if (isInline) inlineBinding.articleUiSdkSubtitleView else regularBinding.articleUiSdkSubtitleView
        playOrbControlView = if (isInline) inlineBinding.playOrbControlView else regularBinding.playOrbControlView
        playerView.addPlayerViewEventListener(this)
        playerView.playerViewBehavior = createPlayerViewBehavior(content)
        // INLINE registers no click handlers, so onClick is reached only in the other experience
        // types, and the play orb only in CUSTOM.
        if (experienceType != VideoExperienceType.INLINE) {
            playerView.setOnClickListener(this)
            regularBinding.articleUiSdkPictureInPicture.setOnClickListener(this)
        }
        if (experienceType == VideoExperienceType.CUSTOM) {
            playOrbControlView.setOnClickListener(this)
        }
    }

    private fun createPlayerViewBehavior(content: ArticleContent?) = BasicPlayerViewBehavior(playerView, attributeSet).apply {
        updateNetworkConnectionRule(resolveAutoPlayType(content))
        updateScrollVisibilityRule(0f)
    }

    /**
     * Does nothing without content or for INLINE; CUSTOM hands the player view and the last
     * measured aspectRatio to the host listener.
     */
    private fun dockVideo() {
        val content = content ?: return
        when (experienceType) {
            VideoExperienceType.LIGHT_BOX -> {
                // Launch in picture-in-picture unless a player is already in it
                launchLightBox(content.videoUuid, !isInPictureInPicture())
            }
            VideoExperienceType.CUSTOM -> {
                articleActionListener?.get()?.onVideoDocked(content, context, playerView, null, aspectRatio)
            }
            else -> Unit // no-op
        }
    }

    /**
     * Reports false when no behavior is installed.
     */
    private fun isInPictureInPicture() = playerView.playerViewBehavior?.isAnyPlayerViewInPiP ?: false

    private fun isFloatingExperience() =
            experienceType == VideoExperienceType.LIGHT_BOX ||
            experienceType == VideoExperienceType.CUSTOM

    /**
     * The click is logged before any navigation; in CUSTOM a host returning true from
     * onVideoClicked handles the tap itself, while a false result or a missing listener falls back
     * to the full-screen lightbox.
     */
    private fun onVideoTapped() {
        val content = content ?: return
        ArticleTrackingUtils.logArticleVideoClick(
                content.uuid,
                StringUtils.reportedType(content),
                StringUtils.reportedContentType(content),
                content.requestId,
                articleViewConfig?.additionalTrackingParams
        )
        when (experienceType) {
            VideoExperienceType.LIGHT_BOX -> launchLightBox(content.videoUuid, launchInPip = false)
            VideoExperienceType.CUSTOM -> {
                val articleActionListener = articleActionListener?.get()
                if (articleActionListener == null
                    || !articleActionListener.onVideoClicked(content, context, playerView)) {
                    launchLightBox(content.videoUuid, launchInPip = false)
                }
            }
            else -> Unit
        }
    }

    /**
     * videoConfig is stored first because resolveAutoPlayType below and later docking and lightbox
     * calls read it.
     */
    private fun bindVideo(content: ArticleContent, videoConfig: VideoConfig, visibilityFragment: Fragment?) {
        this.videoConfig = videoConfig
        uuid = content.videoUuid
        playerView.setInitializeMuted(videoConfig.muteVideo)
        // Recording volume 0 for a muted start makes updateSubtitleVisibility show subtitles once
        // caption tracks arrive.
        if (videoConfig.muteVideo) {
            currentVolume = 0f
        }
        val behavior = playerView.playerViewBehavior
        if (behavior is BasicPlayerViewBehavior) {
            behavior.updateNetworkConnectionRule(resolveAutoPlayType(content))
        }
        playerView.cachePolicy = 2
        // The player gets its visibility fragment and is told that fragment is resumed before the
        // media source is set.
        playerView.setVisibilityFragment(visibilityFragment)
        playerView.fragmentResumed()
        val sapiMediaItem = SapiMediaItem()
        // The media item is identified by the video uuid stored in uuid just above, not by the
        // article uuid, which goes into the tracking params.
        sapiMediaItem.mediaItemIdentifier = SapiMediaItemIdentifier
                .builder()
                .id(uuid)
                .build()
        val vSDKAdditionalParams = ArticleTrackingUtils.createVSDKAdditionalParams(
                content.uuid,
                StringUtils.reportedType(content),
                articleViewConfig?.additionalTrackingParams ?: emptyMap()
        )
        sapiMediaItem.mediaItemInstrumentation = SapiMediaItemInstrumentation(null,
                null, null, null, null, null, vSDKAdditionalParams)
        sapiMediaItem.experienceName = videoConfig.experienceName
        sapiMediaItem.customOptionsMap = videoConfig.customOptionsMap
        playerView.setMediaSource(sapiMediaItem)
        // A blank or null articlePlayerId leaves the player's id unchanged.
        articlePlayerId?.run {
            if (isNotBlank()) {
                playerView.setPlayerId(this)
            }
        }
        // Size the PlayerView height to a 16:9 ratio of the screen width
        playerView.layoutParams = playerView.layoutParams.apply {
            var widthPixels = playerView.resources.displayMetrics.widthPixels
            // For a 1080 px wide screen, 1080 / 1.777… is about 607.5, truncated to 607 px.
            height = (widthPixels / (16 / 9f)).toInt()
        }
        // The button is shown only when the device supports picture-in-picture, the config enables
        // it and the type is LIGHT_BOX or CUSTOM; otherwise it is GONE.
        val pipSupported = DeviceUtils.isPictureInPictureEnabled(context)
        if (experienceType != VideoExperienceType.INLINE) {
            regularBinding.articleUiSdkPictureInPicture.toVisibleOrGone(visible =
                    pipSupported && videoConfig.pictureInPictureEnabled && isFloatingExperience())
        }
    }

    /**
     * The prestige check wins over config; otherwise ALWAYS and WIFI pass through and any other
     * autoPlay value becomes NEVER.
     */
    private fun resolveAutoPlayType(content: ArticleContent?) =
            if (featureConfig.sportsRedesignEnabled && content != null && ViewUtils.isContentPrestige(content)) {
                // Disable autoplay for "Prestige" content when the sports redesign is enabled
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
            } else when (videoConfig.autoPlay) {
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
                else -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
            }

    /**
     * The lightbox always gets AUTO_PLAY_ALWAYS whatever the config says, plus this view's player
     * id and the launchInPip flag.
     */
    private fun launchLightBox(videoUuid: String?, launchInPip: Boolean) {
        val inputOptions = InputOptions.builder()
            .videoUUid(videoUuid)
            .experienceName(videoConfig.experienceName)
            .customOptions(videoConfig.customOptionsMap)
            .build()
        val intent = LightBoxActivity.create(
            context,
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS,
            inputOptions,
            playerId,
            launchInPip
        )
        context.startActivity(intent)
    }

    /**
     * Volume 0 shows subtitles and a volume in audibleVolumeRange (e.g. 0.5) makes them INVISIBLE;
     * -1 or a value between 0 and 0.0001 changes nothing.
     */
    private fun updateSubtitleVisibility() {
        when (currentVolume) {
            0f -> subtitleView.visibility = View.VISIBLE
            in audibleVolumeRange -> subtitleView.visibility = View.INVISIBLE
            else -> Unit
        }
    }

    internal override fun bind(
            content: ArticleContent,
            articleViewConfig: ArticleViewConfig,
            articleActionListener: WeakReference<IArticleActionListener>?,
            fragment: Fragment?,
            sectionIndex: Int?
    ) {
        // The base bind runs first so the inherited content and config read by bindVideo and the
        // click handlers belong to this article.
        super<ArticleSectionView>.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // Only VIDEO articles with a non-blank video uuid are shown; otherwise the section is
        // hidden and bindVideo is skipped.
        if ((ArticleType.VIDEO == content.type) && content.videoUuid?.isNotBlank() == true) {
            visibility = VISIBLE
            bindVideo(content, articleViewConfig.featureConfig.videoConfig, fragment)
        } else {
            visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Visibility tracking runs only while attached; onDetachedFromWindow stops it before
        // calling super.
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onAudioChanged(currentPositionMs: Long, voluemBegin: Float, volumeEnd: Float) {
        super.onAudioChanged(currentPositionMs, voluemBegin, volumeEnd)
        // The end volume of the change is kept because updateSubtitleVisibility and nothing else
        // reads it.
        currentVolume = volumeEnd
        updateSubtitleVisibility()
    }

    override fun onCaptionTracksDetection(mediaTracks: List<MediaTrack>?) {
        super.onCaptionTracksDetection(mediaTracks)
        // Only the first detected caption track is applied; a null or empty list passes null.
        player?.updateWithMediaTrack(mediaTracks?.firstOrNull())
        updateSubtitleVisibility()
    }

    // View.OnClickListener: picture-in-picture button docks, anything else opens the video
    override fun onClick(view: View?) {
        // A null view has a null id and so falls to onVideoTapped like any non-button view.
        when (view?.id) {
            com.valsatec.article.ui.R.id.article_ui_sdk_picture_in_picture -> dockVideo()
            else -> onVideoTapped()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in init so player events stop reaching this view.
        playerView.removePlayerViewEventListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onOrientationChanged() {
        // Recomputes the 16:9 height from the new width: a 1920 px width gives 1080 px.
        playerView.layoutParams = playerView.layoutParams.apply {
            var widthPixels = resources.displayMetrics.widthPixels
            height = (widthPixels / (16 / 9f)).toInt()
        }
    }

    override fun onPause() {
        playerView.fragmentPaused()
    }

    /**
     * The base report runs first; the flag then allows scroll docking.
     */
    override fun onReportImpression() {
        super.onReportImpression()
        impressionReported = true
    }

    override fun onResume() {
        playerView.fragmentResumed()
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)
        if (isFloatingExperience()) {
            // Dock the playing video when it scrolls mostly out of view
            val currentTimeMs = System.currentTimeMillis()
            // Docking is throttled to once per 1000 ms, e.g. a check 800 ms after the last dock
            // fails.
            val hasEnoughTimePassed = (currentTimeMs - lastDockTimeMs) > 1000
            val isPictureInPictureEnabled = DeviceUtils.isPictureInPictureEnabled(context) &&
                    videoConfig.pictureInPictureEnabled
            val isVideoDockingEnabled = videoConfig.videoDockingEnabled
            // Both bounds are inclusive, so 49 passes and 49.5 or 50 fail.
            val isLessThan50VisibleAndScrollingDown = visibilityPercent >= 0
                    && visibilityPercent <= 49
            // With no player, the video counts as not playing and cannot dock.
            val isOnPlayingState = player?.engineState?.inPlayingState() ?: false
            val isMuted = playerView.isMuted
            // Every condition must hold: throttle elapsed, impression reported, picture-in-picture
            // allowed, docking enabled, scrolling down, mostly hidden, playing, not muted and no
            // player already in picture-in-picture.
            if (hasEnoughTimePassed
                    && impressionReported
                    && isPictureInPictureEnabled
                    && isVideoDockingEnabled
                    && scrollingDown
                    && isLessThan50VisibleAndScrollingDown
                    && isOnPlayingState
                    && !isMuted
                    && !isInPictureInPicture()) {
                // The timestamp is recorded before docking so a repeated scroll callback within a
                // second is rejected.
                lastDockTimeMs = currentTimeMs
                dockVideo()
            }
        }
    }

    override fun onSizeAvailable(height: Long, width: Long) {
        super.onSizeAvailable(height, width)
        // Width over height, e.g. 1280 by 720 gives about 1.78; dockVideo passes it to the host in
        // CUSTOM.
        aspectRatio = width / height.toFloat()
    }

    companion object {
        /**
         * The range starts just above 0 so a volume of exactly 0 takes the subtitle-visible
         * branch.
         */
        private val audibleVolumeRange = 0.0001f..1f
    }
}
