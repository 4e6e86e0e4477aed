/*
 * Plays the video while enough of the player view is on screen and pauses it otherwise. Scroll and
 * layout listeners are added to the view tree on attach and removed on detach, and each event
 * recomputes the shown area. visible stays false until the first check after attach and is reset
 * on detach. Only a change of state calls play or pause.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.annotation.FloatRange
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.AutoPlayControls
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.Rule

/**
 * Lets the video play only while at least [visibleFraction] of the player view is on screen: as
 * the view scrolls or lays out, crossing the threshold plays or pauses it.
 */
class ViewVisibilityRule(private val autoPlayControls: AutoPlayControls) : Rule {

    private var visibleFraction = 0.5f
    private var playerView: PlayerView? = null
    private var visible = false

    private val visibilityListener = ViewTreeObserver.OnScrollChangedListener { checkVisibility() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkVisibility() }

    /**
     * The new threshold applies at once; before attach the check returns early because no view is
     * held.
     */
    fun updateRule(@FloatRange(from = 0.0, to = 1.0) visibleFraction: Float) {
        this.visibleFraction = visibleFraction
        checkVisibility()
    }

    override fun videoCanPlay(): Boolean = visible

    override fun onViewAttachedToWindow(playerView: PlayerView) {
        this.playerView = playerView
        playerView.viewTreeObserver.addOnScrollChangedListener(visibilityListener)
        playerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        checkVisibility()
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        playerView.viewTreeObserver.removeOnScrollChangedListener(visibilityListener)
        playerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        this.playerView = null
        // The flag is reset without calling pause, so the next attach that finds the view visible
        // counts as a change and asks to play.
        visible = false
    }

    override fun bind(player: VDMSPlayer?) {
    }

    private fun checkVisibility() {
        val view = playerView ?: return
        // Multiplying as Long keeps a large view's area from overflowing Int.
        val area = view.width.toLong() * view.height
        val rect = Rect()
        // A zero-sized, hidden or fully clipped view counts as showing no area.
        val shownArea = if (area > 0 && view.isShown && view.getGlobalVisibleRect(rect)) {
            rect.width().toLong() * rect.height()
        } else {
            0L
        }
        // Example: a 1000 by 500 view with fraction 0.5 needs 250000 pixels shown; a visible rect
        // of 600 by 400 gives 240000, so it is not visible. A zero area fails even at fraction 0.
        val nowVisible = area > 0 && shownArea >= visibleFraction * area
        if (nowVisible == visible) {
            return
        }
        visible = nowVisible
        if (visible) {
            autoPlayControls.play()
        } else {
            autoPlayControls.pause()
        }
    }
}
