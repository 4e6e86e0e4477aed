/*
 * Parcelable bundle of VIP tutorial items with the action button's text.
 */
package com.yahoo.mobile.client.android.twstock

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VipTutorial(
    val items: List<VipTutorialItem>,
    val actionButtonText: String
) : Parcelable
