/*
 * Sets a TextView's text color from the dark-mode or light-mode color resource, choosing by
 * OSUtils' night-mode check on the view's context.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.widget.TextView

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.R

import kotlin.jvm.JvmStatic

@InternalApi
object ViewUtils {

    @JvmStatic
    fun setColorBasedOnMode(textView: TextView) {
        val context = textView.context
        // The color is set once here, so it does not follow a later mode change.
        if (OSUtils.isCurrentlyInNightMode(context)) {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_dark_mode))
        } else {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_light_mode))
        }
    }
}
