/*
 * Immutable, parcelable picker row pairing a symbol with its resolved display name and a selection
 * flag that starts false.
 */
package com.yahoo.mobile.client.android.twstock.multisymbol

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class SymbolSelectionItem(
    val ysSymbol: YSSymbol,
    val symbolName: String,
    val isSelected: Boolean = false,
) : Parcelable
