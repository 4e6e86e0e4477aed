/*
 * Immutable parcelable holder for VMAP data: a list of ad breaks and a BCExtensions block, each
 * defaulting to an empty value.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.xmldata

import android.os.Parcelable

import com.dratemex.mobile.client.android.InternalApi

import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize
data class VMapData(
    val adBreak: List<AdBreak> = listOf(),
    val bcExtensions: BCExtensions = BCExtensions()
): Parcelable
