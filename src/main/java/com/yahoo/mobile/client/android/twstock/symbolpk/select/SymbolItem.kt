/*
 * Pairs a name with its symbol; Parcelize generates the Parcelable implementation, so items can go
 * into bundles.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import android.os.Parcelable
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import kotlinx.parcelize.Parcelize

@Parcelize
data class SymbolItem(val name: String, val ysSymbol: YSSymbol) : Parcelable
