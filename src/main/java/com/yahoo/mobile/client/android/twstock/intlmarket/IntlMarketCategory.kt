/*
 * Parcelable value holding a title and a category string; as a data class, equality compares both
 * fields.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 1)
data class IntlMarketCategory(
    val title: String,
    val category: String
) : Parcelable
