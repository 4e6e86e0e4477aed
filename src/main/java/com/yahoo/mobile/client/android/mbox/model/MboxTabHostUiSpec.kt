/*
 * Parcelable display flags for a tab host, defaulting to a visible tab bar and no dark theme.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MboxTabHostUiSpec(
    val showTabBar: Boolean = true,
    val isDarkTheme: Boolean = false
):Parcelable
