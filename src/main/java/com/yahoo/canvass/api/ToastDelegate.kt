package com.yahoo.canvass.api

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.yahoo.canvass.R

interface ToastDelegate {
    enum class Type { SUCCESS, ERROR }

    /**
     * @message Message body
     * @buttonText Button click action text
     * @buttonClickAction Button click action
     * @dismissButtonText Dismiss button click action text
     */
    class ToastInfo(
        val message: String,
        val buttonText: String? = null,
        val buttonClickAction: (() -> Unit)? = null,
        val dismissButtonText: String? = null
    )

    /**
     * Show a toast message
     *
     * @context For resource access
     * @view Parent view which initialize Toast or SnackBar
     * @type Toast type
     * @info Toast message info
     */
    fun show(context: Context, view: View, type: Type, info: ToastInfo)

    /**
     * Shows a short Snackbar with a gradient background.
     */
    class Default : ToastDelegate {
        override fun show(context: Context, view: View, type: Type, info: ToastInfo) {
            val snackbar = Snackbar.make(view, info.message, Snackbar.LENGTH_SHORT).apply {
                this.view.background = ContextCompat.getDrawable(context, R.drawable.canvass_snackbar_gradient)
                setActionTextColor(Color.WHITE)
                // A button text gives an action that runs the caller's click action. Failing that,
                // a dismiss text gives one that only dismisses the Snackbar. With neither, the
                // Snackbar has no action button and only times out or is swiped away.
                if (info.buttonText != null) {
                    setAction(info.buttonText) { info.buttonClickAction?.invoke() }
                } else if (info.dismissButtonText != null) {
                    // The action only dismisses the Snackbar.
                    setAction(info.dismissButtonText) { dismiss() }
                }
            }

            snackbar.show()
        }
    }
}
