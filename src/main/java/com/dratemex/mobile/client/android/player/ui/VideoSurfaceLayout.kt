/*
 * Hosts the surface the bound player renders video into and picks the surface type from the
 * current content. Protected or DRM content gets a SurfaceView-based surface, 360 content a GL
 * surface, and everything else a TextureView-based surface. bind releases the old surface and
 * moves the player listener to the new player. It attaches a surface right away only if playback
 * has begun; otherwise attachment waits for onPlaying or for a content change after playback has
 * begun. A CLEAR_VIDEO_SURFACE telemetry event unhooks and releases the surface. The scale type
 * comes from the XML attribute or the setter and is passed to each surface.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.gl360videosurface.GL360PlaybackSurface

/**
 * To set the surface scale type, use the `YahooVSDKScaleType` XML attribute or use the setter.
 */
open class VideoSurfaceLayout @JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : ChildContentListenerView(context, attrs, defStyleAttr),
    IPreloadPlayerControl {

    // One listener instance is kept so that the remove in bind matches the earlier add.
    private val vdmsPlayerListener: VDMSPlayerListener = LocalVDMSPlayerListener()
    @JvmField
    protected var player: VDMSPlayer? = null
    private var playbackSurface: PlaybackSurface? = null
    // Read from XML (default 0) or set through setScaleType, then applied to every surface when it
    // is attached.
    private var scaleType: Int

    private val isCurrentMediaItem360Content: Boolean
        get() = mediaItem()?.is360() ?: false
    private val isCurrentMediaItemDrmContent: Boolean
        get() = mediaItem()?.isDrmProtected() ?: false

    init {
        processAttributes(context, attrs).also { scaleType = it }
    }

    private fun attachSurface() {
        if (player == null) {
            return
        }
        val newSurface = getPlaybackSurface()
        // getPlaybackSurface returns the current instance while its type still fits the content,
        // so equality means no swap is needed.
        if (newSurface == playbackSurface) {
            return
        }
        // The scale type is applied before the player starts using the surface.
        if (newSurface != null) {
            newSurface.setVideoScaleType(scaleType)
        }
        // detach old surface and detach old object from player
        player?.setPlaybackSurface(newSurface)
        newSurface?.addToFrame(this)
        // playbackSurface still refers to the old surface here, so the old surface is released,
        // and the field is only reassigned afterwards.
        detachCurrentSurface()
        playbackSurface = newSurface
    }

    private fun detachCurrentSurface() {
        if (playbackSurface != null) {
            // Detach, then release; clearing the field makes repeated calls do nothing.
            playbackSurface?.detach()
            playbackSurface?.release()
            playbackSurface = null
        }
    }

    /**
     * Get type of view to play
     */
    open fun getPlaybackSurface(): PlaybackSurface? {
        var newSurface = playbackSurface
        if (player == null) {
            return newSurface
        }
        // The protection check comes first, so a DRM-protected 360 item gets a SurfaceView
        // surface, not the GL one.
        if ((player?.isContentProtected ?: false) || isCurrentMediaItemDrmContent) {
            if (newSurface !is SurfaceViewPlaybackSurface) {
                newSurface = SurfaceViewPlaybackSurface(context.applicationContext)
            }
        } else if (isCurrentMediaItem360Content) {
            // Unlike the other branches, this one builds a new GL surface on every call instead of
            // reusing the current one.
            newSurface = GL360PlaybackSurface(context.applicationContext)
        } else {
            if (newSurface !is TextureViewPlaybackSurface) {
                newSurface = TextureViewPlaybackSurface(context.applicationContext)
            }
        }
        return newSurface
    }

    /**
     * [VDMSPlayerListener] needs to be attached to do any action based on media type
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        // The current surface is released on every bind, even when the same player is bound again.
        detachCurrentSurface()
        this.player = player
        if (this.player == null) {
            return
        }
        // If playback has not begun, attachment is left to onPlaying or onContentChanged.
        if (this.player?.hasPlaybackBegun() == true) {
            attachSurface()
        }
        this.player?.addVDMSPlayerListener(vdmsPlayerListener)
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Preloading only resets the view ratio; subclasses can override updateViewRatio.
        updateViewRatio(mediaItem)
    }

    /**
     * Relays the desired scaleType to its [PlaybackSurface]
     */
    fun setScaleType(scaleType: Int) {
        this.scaleType = scaleType
        // The live surface is updated now; later surfaces receive the value in attachSurface.
        playbackSurface?.setVideoScaleType(scaleType)
    }

    fun getScaleType(): Int {
        return scaleType
    }

    private fun mediaItem(): MediaItem<*, *, *, *, *, *>? {
        return player?.currentMediaItem
    }

    private fun processAttributes(context: Context, attrs: AttributeSet?): Int {
        // The styled attributes are recycled in finally, even if reading the value throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.VideoSurfaceLayout)
        return try {
            a.getInteger(R.styleable.VideoSurfaceLayout_YahooVSDKScaleType, 0 /* default */)
        } finally {
            a.recycle()
        }
    }

    protected open fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        // Attach surface to player if content is set after playback has begun
        if (player?.currentMediaItem != null && player?.hasPlaybackBegun() == true) {
            attachSurface()
        }
    }

    protected open fun updateViewRatio(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        resetView()
    }

    private inner class LocalVDMSPlayerListener : VDMSPlayerListener.Base() {

        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            // Forwards to the outer open method so subclasses can react to content changes.
            super.onContentChanged(contentType, mediaItem, breakItem)
            this@VideoSurfaceLayout.onContentChanged(contentType, mediaItem, breakItem)
        }

        override fun onPlaying() {
            super.onPlaying()
            attachSurface()
        }

        override fun onEvent(event: TelemetryEvent) {
            super.onEvent(event)
            when (TelemetryEventType.fromString(event.type())) {
                TelemetryEventType.CLEAR_VIDEO_SURFACE -> {
                    // The player is given no surface before the current one is detached and
                    // released.
                    player?.setPlaybackSurface(null)
                    detachCurrentSurface()
                }
                else -> {
                }
            }

        }
    }
}
