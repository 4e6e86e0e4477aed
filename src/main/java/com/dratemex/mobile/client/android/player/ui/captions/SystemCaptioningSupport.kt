/*
 * Wraps the system CaptioningManager. Changes reach the Listener only between onResume and
 * onPause, because the change listener is registered only in that span; a style is converted to
 * CaptionStyleCompat before it is passed on. Without the captioning service every call does
 * nothing and isEnabled is false.
 */
package com.dratemex.mobile.client.android.player.ui.captions

import android.content.Context
import android.view.accessibility.CaptioningManager
import java.util.Locale

/**
 * Follows the system's caption settings (on or off, language, style) and tells its listener of
 * each change while resumed.
 */
class SystemCaptioningSupport(context: Context, private val listener: Listener) {

    interface Listener {
        fun onEnabledChanged(isEnabled: Boolean)
        fun onLocaleChanged(locale: Locale?)
        fun onUserStyleChanged(style: CaptionStyleCompat)

        /**
         * Empty implementations, so a listener overrides only the changes it needs.
         */
        open class Base : Listener {
            override fun onEnabledChanged(isEnabled: Boolean) {}
            override fun onLocaleChanged(locale: Locale?) {}
            override fun onUserStyleChanged(style: CaptionStyleCompat) {}
        }
    }

    private val captioningManager =
        context.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager

    private val changeListener = object : CaptioningManager.CaptioningChangeListener() {
        override fun onEnabledChanged(enabled: Boolean) {
            listener.onEnabledChanged(enabled)
        }

        override fun onLocaleChanged(locale: Locale?) {
            listener.onLocaleChanged(locale)
        }

        override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
            listener.onUserStyleChanged(CaptionStyleCompat.createFromCaptionStyle(userStyle))
        }
    }

    /**
     * Read from the manager each time, so it is current even while paused.
     */
    val isEnabled: Boolean
        get() = captioningManager?.isEnabled ?: false

    fun onResume() {
        captioningManager?.addCaptioningChangeListener(changeListener)
    }

    fun onPause() {
        captioningManager?.removeCaptioningChangeListener(changeListener)
    }
}
