/*
 * Tells a listener when the spinner's popup opens and closes: performClick marks it opened and
 * reports before showing the popup, and when the window next regains focus while it is marked
 * opened, the popup is taken as closed and reported.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

/**
 * Custom spinner that dispatches to a listener when the spinner state changes.
 */

class CanvassTabsSpinner: AppCompatSpinner {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var stateChangeListener: StateChangeListener? = null

    private var opened = false

    private fun dispatchSpinnerClosed() {
        opened = false
        stateChangeListener?.onSpinnerClosed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The popup holds focus while shown, so focus coming back while opened means it was
        // dismissed; the opened check keeps ordinary focus changes from reporting a close.
        if (opened && hasFocus) {
            dispatchSpinnerClosed()
        }
    }

    override fun performClick(): Boolean {
        opened = true
        stateChangeListener?.onSpinnerOpened()
        return super.performClick()
    }

    interface StateChangeListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }
}
