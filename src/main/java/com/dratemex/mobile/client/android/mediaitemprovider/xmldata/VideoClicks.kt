/*
 * Parcelable pair of string lists for click-through and click-tracking, both empty by default, so
 * an instance can be built without arguments.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.xmldata

import android.os.Parcelable

import com.dratemex.mobile.client.android.InternalApi

import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize
data class VideoClicks(
    val clickThroughList: List<String> = emptyList(),
    val clickTrackingList: List<String> = emptyList()
): Parcelable
