/*
 * Holds three Android resource IDs: one drawable and two strings, resolved later into an icon, a
 * title and a description.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal class ToolTipData(
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int,
        @StringRes val descriptionRes: Int
)
