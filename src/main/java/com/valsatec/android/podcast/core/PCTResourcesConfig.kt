/*
 * The color is a packed color int, and the icon is a drawable resource ID for notifications.
 */
package com.valsatec.android.podcast.core

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class PCTResourcesConfig(
    @ColorInt val mainColor: Int,
    @DrawableRes val notificationSmallIconResId: Int
)
