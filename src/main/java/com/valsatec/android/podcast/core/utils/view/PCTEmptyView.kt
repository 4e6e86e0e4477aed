/*
 * Base view for showing an error state: it keeps the latest PCTError and an optional EventHandler,
 * and subclasses draw the error in onErrorUpdate.
 */
package com.valsatec.android.podcast.core.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.valsatec.android.podcast.core.model.PCTError

abstract class PCTEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var currentError: PCTError? = null
    private var currentEventHandler: EventHandler? = null

    val error: PCTError?
        get() = currentError

    /**
     * Stays null until setEventHandler is called, so subclasses must allow for a missing handler.
     */
    protected val eventHandler: EventHandler?
        get() = currentEventHandler

    /**
     * Stores the error before calling onErrorUpdate, so the error property already returns the new
     * value inside the callback.
     */
    fun setError(error: PCTError) {
        this.currentError = error
        onErrorUpdate(error)
    }

    fun setEventHandler(handler: EventHandler) {
        this.currentEventHandler = handler
    }

    abstract fun onErrorUpdate(error: PCTError)

    interface EventHandler {

        fun onActionButtonClicked(context: Context)
    }
}
