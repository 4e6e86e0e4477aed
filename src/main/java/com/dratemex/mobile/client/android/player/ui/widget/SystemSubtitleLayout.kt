/*
 * One SubtitleView fills the layout, and a SystemCaptioningSupport listener shows or hides it and
 * reapplies the user's style when the system settings change. Visibility is read once at
 * construction and is then kept in step by the listener. The listener goes through an open method
 * so that subclasses can add to it. Listening starts on attach and pauses on detach.
 */
package com.dratemex.mobile.client.android.player.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import java.util.Locale

/**
 * Shows the player's captions while the system caption setting is on, in the system's caption
 * style and size.
 */
open class SystemSubtitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val subtitleView = SubtitleView(context)

    @JvmField
    protected val systemCaptioningSupport = SystemCaptioningSupport(context, object : SystemCaptioningSupport.Listener {
        override fun onEnabledChanged(isEnabled: Boolean) = systemCaptioningSupportEnabled(isEnabled)

        override fun onLocaleChanged(locale: Locale?) {}

        override fun onUserStyleChanged(style: CaptionStyleCompat) = subtitleView.setUserDefaultStyle()
    })

    /**
     * Runs after both properties above are set, so subtitleView and isEnabled are ready here.
     */
    init {
        addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        subtitleView.setUserDefaultStyle()
        subtitleView.setUserDefaultTextSize()
        subtitleView.visibility = if (systemCaptioningSupport.isEnabled) VISIBLE else GONE
    }

    /** Shows [cues]; null or empty clears the captions. */
    fun setCues(cues: List<Cue>?) {
        subtitleView.setCues(cues)
    }

    /** The system caption setting changed; captions show only while it is on. */
    protected open fun systemCaptioningSupportEnabled(enable: Boolean) {
        // GONE rather than INVISIBLE, so hidden captions take no layout space.
        subtitleView.visibility = if (enable) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        systemCaptioningSupport.onResume()
    }

    override fun onDetachedFromWindow() {
        // Paused before super, mirroring the attach order, so listening stops while the view is
        // still attached.
        systemCaptioningSupport.onPause()
        super.onDetachedFromWindow()
    }
}
