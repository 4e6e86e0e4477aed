/*
 * Shows Material snackbars on the content view of the activity that ActivityUtil finds from a
 * context, lifted 20 dp above their normal bottom margin. Every public overload ends in
 * createSnackbar: the resource-id versions resolve their text and then call the CharSequence
 * versions. If no activity is found, nothing is shown and show returns null.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils

import kotlin.jvm.JvmStatic

@InternalApi
object SnackBar {
    /**
     * Returns null when the context resolves to no activity, and each caller then skips display.
     */
    private fun createSnackbar(
        context: Context,
        displayMessage: CharSequence,
        duration: Int
    ): Snackbar? {
        return ActivityUtil.scanForActivity(context)?.let {
            Snackbar.make(
                it.window.decorView.rootView.findViewById(android.R.id.content) as View,
                displayMessage,
                duration
            ).apply {
                // Only the bottom margin changes, growing by 20 dp converted to pixels; the params
                // are assigned back so the view is laid out with the new margin.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    params.leftMargin,
                    params.topMargin,
                    params.rightMargin,
                    params.bottomMargin + WindowUtils.getPxFromDp(20)
                )
                view.layoutParams = params
            }
        }
    }

    @JvmStatic
    fun show(context: Context, @StringRes resId: Int, duration: Int): Unit? {
        val displayMessage = context.getString(resId)
        return show(context, displayMessage, duration)
    }

    @JvmStatic
    fun showWithAction(
        context: Context,
        @StringRes resId: Int,
        duration: Int,
        action: CharSequence,
        actionCallback: () -> Unit
    ) {
        val displayMessage = context.getString(resId)
        showWithAction(context, displayMessage, duration, action, actionCallback)
    }

    @JvmStatic
    fun show(context: Context, displayMessage: CharSequence, duration: Int): Unit? {
        return createSnackbar(context, displayMessage, duration)?.show()
    }

    @JvmStatic
    fun showWithAction(
        context: Context,
        displayMessage: CharSequence,
        duration: Int,
        action: CharSequence,
        actionCallback: () -> Unit
    ) {
        createSnackbar(context, displayMessage, duration)?.apply {
            // The click listener ignores the clicked view and only calls actionCallback.
            setAction(action) { actionCallback() }
            show()
        }
    }
}
