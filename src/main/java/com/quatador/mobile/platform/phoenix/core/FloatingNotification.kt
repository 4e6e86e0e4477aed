/*
 * Holds the texts, image link, icon and background of a two-button floating notification, with
 * click listeners that are set after construction.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.view.View
import androidx.annotation.DrawableRes

/**
 * A two-button notification that floats over the activity it is shown in.
 */
internal class FloatingNotification(
    val title: String?,
    val subtitle: String?,
    val imageLink: String?,
    @DrawableRes val iconResId: Int,
    @DrawableRes val backgroundResId: Int,
    val firstButtonText: String?,
    val secondButtonText: String?
) {
    /**
     * Anyone can read this property, but only the class itself can assign it.
     */
    var activity: Activity? = null
        private set
    private var firstListener: View.OnClickListener? = null
    private var secondListener: View.OnClickListener? = null

    fun setFirstButtonClickListener(listener: View.OnClickListener?) {
        firstListener = listener
    }

    fun setSecondButtonClickListener(listener: View.OnClickListener?) {
        secondListener = listener
    }

    /**
     * Dismissing only clears the activity reference back to null.
     */
    fun dismiss() {
        activity = null
    }
}
