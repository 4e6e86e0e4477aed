/*
 * Parcelable sort choice: the index of the sorted column and its direction.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SortingMethod(val keyIndex: Int, val isDescending: Boolean) : Parcelable
