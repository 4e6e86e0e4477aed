/*
 * A complete audio player view that inflates full_audio_player_layout and reads two XML
 * attributes. On bind it registers one player listener and sets itself as the player's media item
 * response listener. The listener maps telemetry to notification service actions: show on playing,
 * pause on a pause request, and stop on release. It also updates the view's accessibility
 * description: progress events store the position and duration for a "Playing" time-remaining
 * text, a pause reuses the last stored progress with "Listen", and completion or preload sets a
 * total-duration text. Player errors appear as a snackbar with a retry action unless the error
 * overlay is turned off.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction
import com.dratemex.mobile.client.android.player.ui.util.SnackBar
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil

import java.lang.ref.WeakReference

/**
 * AudioPlayerView to help create Audio Player.
 */
open class AudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlayerView(context, attrs), MediaItemResponseListener {

    /**
     * Attribute which allows developers to show or hide the error overlay
     * Default: true
     */
    var shouldShowErrorOverlay: Boolean = true

    /**
     * Attribute for setting the icon on Notification
     * Default: ic_audio_notification_default
     */
    @DrawableRes
    var notificationIconResId : Int = R.drawable.ic_audio_notification_default

    /**
     * The duration is the snackbar length that showErrorToast uses by default; the two strings are
     * the prefix passed into the time-remaining description.
     */
    companion object {
        public const val DEFAULT_ERROR_TOAST_DURATION = 3000
        const val WHILE_PLAYING = "Playing"
        const val WHILE_PAUSED = "Listen"

    }

    /**
     * Both strings are resolved once at construction and serve only as defaults for
     * showErrorToast.
     */
    private val retryText: String = context.getString(R.string.unified_player_retry_text_no_questionMark)
    private val defaultErrorMessage: String = context.getString(R.string.player_generic_error_message)
    
    /**
     * Assigned only on VideoProgressEvent. Reading it before the first progress event throws
     * UninitializedPropertyAccessException, so the pause branch skips the description until
     * progress has been reported.
     */
    lateinit var playBackProgressTime : PlayBackProgressTime
    /**
     * Both values are milliseconds, copied unchanged from VideoProgressEvent.
     */
    data class PlayBackProgressTime(val currentPositionMs : Long, val durationMs :Long)

    /**
     * This property chooses the dispatcher for every notification action the listener sends.
     */
    override var playbackUseCase: PlaybackUseCase = PlaybackUseCase.AUDIO

    override fun bind(player: VDMSPlayer?) {
        // Removed from the previous player before the switch, so rebinding the same player leaves
        // exactly one listener and a replaced player stops driving this view.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        super.bind(player)
        // This runs after super.bind, so this.player is already the new player; a null player
        // leaves nothing registered.
        this.player?.addVDMSPlayerListener(vdmsPlayerListener)
        this.player?.setMediaItemResponseListener(this)
    }
    
    private val vdmsPlayerListener : VDMSPlayerListener = object : VDMSPlayerListener {

        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> {
                    // The dispatcher comes from the property, but the use case inside the action
                    // is always AUDIO.
                    playbackUseCase.dispatchNotificationServiceAction(context, NotificationServiceAction.ShowNotification(playerId, notificationIconResId,PlaybackUseCase.AUDIO))
                }
                is VideoProgressEvent -> {
                    // Each progress event replaces the snapshot and rewrites the description, for
                    // example 30000 of 180000 ms with "Playing".
                    playBackProgressTime = PlayBackProgressTime(event.currentPositionMs, event.durationMs)
                    setAccessibilityWhilePlaying(playBackProgressTime)
                }

                is PauseRequestedEvent -> {
                    playbackUseCase.dispatchNotificationServiceAction(context, NotificationServiceAction.PauseNotification)
                    // A pause reports the position from the last progress event, not the exact
                    // moment of the pause.
                    if (this@AudioPlayerView::playBackProgressTime.isInitialized) setAccessibilityWhilePaused(playBackProgressTime)
                }
                is PlayerReleasedEvent -> playbackUseCase.dispatchNotificationServiceAction(context, NotificationServiceAction.StopService)
                is VideoCompletedEvent -> setupAccessibility(formatDuration(event.mediaItem))
            }
        }

        override fun onPlayerErrorEncountered(playerError: VDMSPlayerError) {
            // The player's own message replaces the default text; the other arguments keep their
            // defaults, so the retry action is shown.
            showErrorToast(playerError.errorMessage)
        }
    }

    /**
     * Returns "" when the item, its metadata or its duration is null, or when the formatter
     * returns null, so callers always get a non-null string.
     */
    private fun formatDuration(mediaItem: MediaItem<*, *, *, *, *, *>?): String {
        val duration = mediaItem?.metaData?.duration?.toLong()
        return if(duration!=null) {
            TimeFormatUtil.formatTotalTimeAudio(duration,context) ?: ""
        } else {
            ""
        }
    }

    private fun setAccessibilityWhilePaused(playBackProgressTime:PlayBackProgressTime){
        announceTimeRemaining(WHILE_PAUSED,playBackProgressTime)
    }

    private fun setAccessibilityWhilePlaying(playBackProgressTime:PlayBackProgressTime) {
        announceTimeRemaining(WHILE_PLAYING,playBackProgressTime)
    }

    private fun announceTimeRemaining(text: String, playBackProgressTime: PlayBackProgressTime) {
        UIAccessibilityUtil.setContentDescriptionTimeRemainingForAudio(this, text, playBackProgressTime.currentPositionMs, playBackProgressTime.durationMs)
    }

    init {
        // The layout is inflated first; the attributes only set fields and do not touch the
        // inflated views.
        initView()
        processAttributes(context, attrs)
    }


    private fun processAttributes(context: Context, attrs: AttributeSet?) {
        // With null attrs, as in construction from code, both fields keep their declared defaults;
        // the TypedArray is recycled after reading.
        attrs?.also {
            val array: TypedArray = context.obtainStyledAttributes(it, R.styleable.AudioPlayerView)
            shouldShowErrorOverlay = array.getBoolean(R.styleable.AudioPlayerView_shouldShowErrorOverlay, true)
            notificationIconResId = array.getResourceId(R.styleable.AudioPlayerView_notificationIconSrc, R.drawable.ic_audio_notification_default)
            array.recycle()
        }
    }

    /**
     * Subclasses can override this to inflate a different layout through setupUiElement.
     */
    protected open fun initView() {
        setupUiElement(R.layout.full_audio_player_layout)
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        super.preload(mediaItem)
        // After the base preload, the description is replaced with one that includes the item's
        // total duration, or "" if it is unknown.
        setupAccessibility(formatDuration(mediaItem))
    }

    override fun setupAccessibility() {
        UIAccessibilityUtil.setContentDescriptionAudioPlayerView(this);
    }

    private fun setupAccessibility(duration: String) {
        UIAccessibilityUtil.setContentDescriptionAudioPlayerView(this, duration);
    }

    /**
     * A loaded item goes through preload, so it gets the same accessibility update as a direct
     * preload.
     */
    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        preload(mediaItem)
    }

    override fun onLoadError(mediaItem: MediaItem<*, *, *, *, *, *>?, updateMediaItem: WeakReference<MediaItemResponseCallback>?) {
        // not implemented
    }

    protected fun setupUiElement( @LayoutRes inflateLayoutId: Int){
        // The inflated layout is attached as children of this view.
        View.inflate(context, inflateLayoutId, this)
    }

    fun showErrorToast(errorMessage:String = defaultErrorMessage, duration:Int = DEFAULT_ERROR_TOAST_DURATION, shouldShowRetryAction:Boolean = true,action : String = retryText ){
        // When the overlay is off, every error is dropped here, including errors coming from the
        // player listener.
        if(!shouldShowErrorOverlay) return
        if(shouldShowRetryAction){
            // Retry acts on the player bound when the action is tapped; with no player bound, it
            // does nothing.
            SnackBar.showWithAction(context, errorMessage, duration, action) { player?.retry() }
        } else {
            SnackBar.show(context, errorMessage, duration)
        }
    }
}
