/*
 * Models the action area of a snackbar as a sealed set of data classes. Each class mixes in the
 * Text, Image or Symbols interface for every part it carries, so code can test for a capability
 * instead of matching each concrete case.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

sealed class StockSnackbarAction {

    interface Text {
        val text: String
    }

    interface Image {
        val icon: Int
    }

    interface Symbols {
        val symbols: List<YSSymbol>
    }

    /**
     * With no argument this shows R.drawable.ic_close.
     */
    data class IconAction(
        override val icon: Int = R.drawable.ic_close
    ) : StockSnackbarAction(), Image

    data class TextAction(
        override val text: String
    ) : StockSnackbarAction(), Text

    data class TextActionWithSymbols(
        override val text: String,
        override val symbols: List<YSSymbol>
    ) : StockSnackbarAction(), Text, Symbols

    data class BothAction(
        override val icon: Int,
        override val text: String
    ) : StockSnackbarAction(), Image, Text
}
