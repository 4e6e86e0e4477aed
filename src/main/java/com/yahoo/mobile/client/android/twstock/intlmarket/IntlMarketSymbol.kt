/*
 * Holds one symbol's ID, display name and home-screen flag, parcelable for passing between Android
 * components.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IntlMarketSymbol(
    val id: String,
    val name: String,
    val showInHomeScreen: Boolean
) : Parcelable
