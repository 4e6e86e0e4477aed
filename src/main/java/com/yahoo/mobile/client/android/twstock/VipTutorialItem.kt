/*
 * One pager page: its image URL, title and description, made parcelable by @Parcelize.
 */
package com.yahoo.mobile.client.android.twstock

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VipTutorialItem(
    val imageUrl: String,
    val title: String,
    val description: String
) : Parcelable
