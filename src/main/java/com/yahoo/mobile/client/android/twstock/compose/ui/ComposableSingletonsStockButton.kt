/*
 * Holds one composable lambda that draws a column, 480 dp wide and as tall as its content, with
 * one ButtonsRow per button variant. Every row gets the same list of all StockButtonSize entries
 * and the same label, so each inline row shows one button per size in the enum's declaration
 * order. The rows built inline call StockButton directly with the Text type and either a leading
 * or a trailing icon. The other rows pass the list and label to StockButtonRow1 to 6 and
 * StockButtonRow10.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R

@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object ComposableSingletonsStockButton {
    /**
     * Kept as a val on an object, so every access returns the same lambda instance rather than a
     * new one.
     */
    val `lambda-1`: @Composable () -> Unit =
        @Composable {
            // The width is fixed at 480 dp, while wrapContentHeight lets the column grow as rows
            // are added.
            Column(
                modifier =
                    Modifier
                        .width(480.dp)
                        .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Built from the enum entries, so a new StockButtonSize adds one button to each
                // forEach row below.
                val sizeList = StockButtonSize.entries.toList()

                ButtonsRow {
                    StockButtonRow1(sizeList, "按鈕123")
                }
                ButtonsRow {
                    StockButtonRow2(sizeList, "按鈕123")
                }
                ButtonsRow {
                    StockButtonRow3(sizeList, "按鈕123")
                }
                ButtonsRow {
                    StockButtonRow4(sizeList, "按鈕123")
                }
                ButtonsRow {
                    StockButtonRow5(sizeList, "按鈕123")
                }
                ButtonsRow {
                    StockButtonRow6(sizeList, "按鈕123")
                }

                // Text button, leading icon only
                ButtonsRow {
                    // The onClick lambdas are empty, so clicking any button here does nothing.
                    sizeList.forEach { size ->
                        StockButton(
                            text = "按鈕123",
                            leadingIcon = R.drawable.ic_arrow_up,
                            onClick = {},
                            size = size,
                            type = StockButtonType.Text,
                        )
                    }
                }

                // Same as the row above but with enabled = false, giving the disabled version of
                // each size.
                ButtonsRow {
                    sizeList.forEach { size ->
                        StockButton(
                            text = "按鈕123",
                            leadingIcon = R.drawable.ic_arrow_up,
                            onClick = {},
                            size = size,
                            type = StockButtonType.Text,
                            enabled = false,
                        )
                    }
                }
                // Text button, trailing icon only
                ButtonsRow {
                    // Leaves enabled at its default and swaps the leading icon for a trailing
                    // chevron.
                    sizeList.forEach { size ->
                        StockButton(
                            text = "按鈕123",
                            trailingIcon = R.drawable.ic_chevron_right,
                            onClick = {},
                            size = size,
                            type = StockButtonType.Text,
                        )
                    }
                }
                ButtonsRow {
                    StockButtonRow10(sizeList, "按鈕123")
                }
            }
        }
}
