/*
 * Image control that mirrors the device's system captioning setting: its icon and content
 * description follow SystemCaptioningSupport's enabled flag, and a tap opens the system captioning
 * settings screen, or shows a toast when no activity can handle it. The icon for each state comes
 * from the layout attribute, else the theme, else a bundled drawable. bind() attaches a caption
 * listener to a player; the listener selects a first caption track and shows or hides the view as
 * captions become available. Telemetry for toggles, language, style and settings taps is sent only
 * while a player is bound.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil

import java.util.Locale
import java.util.MissingResourceException

/**
 * An image view that shows the closed captions state
 * and opens the system captioning settings when clicked.
 */
@Suppress("TooManyFunctions")
open class ClosedCaptionsControlView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyle: Int = 0) : AppCompatImageView(context, attrs,
        defStyle), IPlayerControl {

    /**
     * Drawable resource ids for the off and on states; they stay 0 until parseAttributes runs in
     * the first init block.
     */
    private var disabledDrawable = 0
    private var enabledDrawable = 0

    protected var player: VDMSPlayer? = null

    /**
     * A single listener instance, so bind() can remove exactly the one it registered on the
     * previous player.
     */
    private val captionListener = CaptionEventListener()
    private val telemetry = UiTelemetryManager()

    init {
        // Must run before the systemCaptioningSupport initializer and the second init block,
        // because Kotlin runs initializers in declaration order and setCaptionState needs these
        // drawable ids.
        parseAttributes(context, attrs)
    }

    /**
     * System Captioning Setting Supports
     */
    protected val systemCaptioningSupport: SystemCaptioningSupport = SystemCaptioningSupport(
            context,
            object: SystemCaptioningSupport.Listener.Base() {
                override fun onEnabledChanged(isEnabled: Boolean) {
                    setCaptionState(isEnabled)
                    // Passes the negated flag to the toggle event, and only when a player is
                    // bound.
                    player?.run { telemetry.logCaptionsToggle(this, !isEnabled) }
                }

                override fun onLocaleChanged(locale: Locale?) {
                    super.onLocaleChanged(locale)
                    // With no player there is nothing to attach telemetry to, so the language
                    // lookup is skipped.
                    if (player == null) return
                    // A null locale from the system setting falls back to the JVM default locale.
                    val actualLocale = locale ?: Locale.getDefault()
                    @Suppress("TooGenericExceptionCaught")
                    try {
                        // getISO3Language throws MissingResourceException when no three-letter
                        // code exists; in that case no language event is logged.
                        val lang = actualLocale?.isO3Language
                        player?.run { telemetry.logCaptionsLanguageChanged(this, lang) }
                    } catch (ignore: MissingResourceException) {
                        // ignore this scenario
                    }
                }

                override fun onUserStyleChanged(style: CaptionStyleCompat) {
                    super.onUserStyleChanged(style)
                    player?.run { telemetry.logCaptionsStyleChanged(this, style) }
                }
            }
    )

    init {
        // The first icon reflects the system setting at construction time; later changes arrive
        // through onEnabledChanged.
        setCaptionState(systemCaptioningSupport.isEnabled)

        setOnClickListener { view ->
            val intent = Intent(Settings.ACTION_CAPTIONING_SETTINGS)
            // Starting an activity from a context with no Activity behind it requires
            // FLAG_ACTIVITY_NEW_TASK.
            if(ActivityUtil.scanForActivity(view.context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Checking resolution first avoids ActivityNotFoundException on devices that have no
            // captioning settings screen.
            if(canResolveIntent(view.context, intent)) view.context.startActivity(intent)
            else Toast.makeText(view.context, R.string.vdms_closed_caption_error_info, Toast.LENGTH_LONG).show()
            // Logged whether the settings screen opened or the toast was shown.
            player?.let { telemetry.logCaptionsSettingsDeepLink(it) }
        }
    }

    private fun canResolveIntent(context: Context?, intent: Intent?): Boolean {
        // False for a null context, a missing package manager, a null intent or no matching
        // activity.
        return context != null && context.packageManager != null && intent != null && intent.resolveActivity(
                context.packageManager) != null
    }

    private fun showDisabledIcon() {
        setImageResource(disabledDrawable)
    }

    private fun showEnabledIcon() {
        setImageResource(enabledDrawable)
    }

    /**
     * Parse attributes from the layout.
     *
     * @param context the context
     * @param attrs   attributes
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        // The TypedArray must be recycled, hence the try/finally around all reads.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ClosedCaptionsControlView)

        try {
            // We define the defaults in the style
            // But If they are defined in the attr,
            // use them.
            val typedValue = TypedValue()
            val theme = context.theme
            theme.resolveAttribute(R.attr.srcCaptionsDisabled, typedValue, true)
            // resourceId 0 means the theme does not define the attribute, so the bundled icon is
            // used.
            val disabledDrawable = when (typedValue.resourceId) {
                0    -> R.drawable.ic_closed_caption_off
                else -> typedValue.resourceId
            }
            theme.resolveAttribute(R.attr.srcCaptionsEnabled, typedValue, true)
            val enabledDrawable = when (typedValue.resourceId) {
                0    -> R.drawable.ic_closed_caption_on
                else -> typedValue.resourceId
            }
            // A value set on the layout element wins over the theme value: theme icon A with
            // layout attribute B gives B, while no layout attribute gives A.
            this.disabledDrawable = attributes.getResourceId(
                    R.styleable.ClosedCaptionsControlView_srcCaptionsDisabled,
                    disabledDrawable)

            this.enabledDrawable = attributes.getResourceId(
                    R.styleable.ClosedCaptionsControlView_srcCaptionsEnabled,
                    enabledDrawable)
        } finally {
            attributes.recycle()
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Detaches from the previous player before switching, so its caption events stop reaching
        // this view.
        this.player?.removeClosedCaptionsEventListener(captionListener)
        // Hidden until the new player's media item proves captions are available; in the layout
        // editor it stays visible for preview.
        if(!isInEditMode) {
            visibility = View.GONE
        }

        this.player = player
        // Binding null leaves the view hidden with no listener registered.
        if (player == null) return

        player?.let { player ->
            player.currentMediaItem?.let {
                if(MediaItemInteractionUtil.isClosedCaptionsAvailable(it)) {
                    visibility = View.VISIBLE
                }
            }
        }

        // Later availability changes from this player come through
        // CaptionEventListener.onClosedCaptionsAvailable.
        player?.addClosedCaptionsEventListener(captionListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs systemCaptioningSupport.onResume with attaching to a window and onPause with
        // detaching.
        systemCaptioningSupport.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        systemCaptioningSupport.onPause()
    }

    /**
     * Change Caption State
     * @param isEnable: true if caption on.
     */
    protected fun setCaptionState(isEnable: Boolean) {
        // Content description and icon change together so accessibility matches the displayed
        // state.
        UIAccessibilityUtil.setContentDescriptionClosedCaptions(this, isEnable)
        if (isEnable) showEnabledIcon()
        else showDisabledIcon()
    }

    /**
     * A setter method to change ClosedCaptions control view disabled drawable
     */
    fun setDisabledDrawable(@DrawableRes displayDrawable: Int) {
        this.disabledDrawable = displayDrawable
        // Redraws only when the off icon is the one showing; otherwise the id is kept for the next
        // state change.
        if (!systemCaptioningSupport.isEnabled) showDisabledIcon()
    }

    /**
     * A setter method to change ClosedCaptions control view enabled drawable
     */
    fun setEnabledDrawable(@DrawableRes displayDrawable: Int) {
        this.enabledDrawable = displayDrawable
        // Redraws only when the on icon is the one showing; otherwise the id is kept for the next
        // state change.
        if (systemCaptioningSupport.isEnabled) showEnabledIcon()
    }

    /**
     * Receives caption events from the bound player; as an inner class it reads the outer player
     * and systemCaptioningSupport.
     */
    private inner class CaptionEventListener : ClosedCaptionsEventListener.Base() {
        private fun hasSelectedTrack(tracks: List<MediaTrack>): Boolean {
            for (track in tracks) {
                if (track.isSelected) {
                    return true
                }
            }
            return false
        }

        /**
         * Selects a caption track only when none is selected: for tracks [A unselected, B
         * unselected] A is chosen, if B is already selected nothing changes, and an empty list
         * does nothing.
         */
        override fun onCaptionTracksDetection(mediaTracks: List<MediaTrack>) {
            if (mediaTracks.isEmpty()) {
                return
            }

            if (hasSelectedTrack(mediaTracks)) {
                return
            }

            // No track is selected yet, so select the first detected one.
            player?.updateWithMediaTrack(mediaTracks[0])
        }

        /**
         * The player's availability overrides the visibility set in bind(); when captions become
         * available the icon is refreshed from the current system setting.
         */
        override fun onClosedCaptionsAvailable(isAvailable: Boolean) {
            if (!isAvailable) {
                visibility = GONE;
            } else {
                visibility = VISIBLE;
                setCaptionState(systemCaptioningSupport.isEnabled)
            }
        }
    }
}
