/*
 * Holds one lot's trade date, cost, shares and gains as nullable values that can be passed in a
 * Parcel.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so any property added here
 * must also be parcelable.
 */
@Parcelize
data class Lot(
    val tradeDate: String? = null,
    val costBasis: Double? = null,
    val shares: Double? = null,
    val lotId: Int? = null,
    val marketValue: String? = null,
    val gain: String? = null,
    val gainPercent: String? = null
) : Parcelable
