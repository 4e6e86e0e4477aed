/*
 * Renders one base plan option inside a row: a weighted column with an optional current-plan
 * label, a styled price-per-period line and an optional description, followed by a radio button
 * only when selection is allowed. The caller owns the selection state and the callback; this class
 * keeps no state and only reads the plan model and the theme.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

private class BasePlanOptionContent(
    private val isSelectable: Boolean,
    private val isSelected: Boolean,
    private val onSelected: () -> Unit,
    private val basePlan: SubscriptionBasePlanSelectUiModel.BasePlan,
    private val description: String?
) {
    /**
     * Declared on RowScope so the column can use weight(1f), which gives it the width left over
     * after the unweighted radio button is measured.
     */
    @Composable
    fun RowScope.Content() {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Price and period are built as one annotated string so they draw as a single Text
            // with two weights. For example, price "90" and period text "month" give "90/month",
            // where only "90" uses the medium style and both parts are 16 in size.
            val price = buildAnnotatedString {
                withStyle(
                    style = StockTheme.typography.medium.copy(
                        color = StockTheme.colors.textPrimary,
                        fontSize = 16.toDpTextUnit()
                    ).toSpanStyle()
                ) {
                    append(basePlan.price)
                }
                withStyle(
                    style = StockTheme.typography.normal.copy(
                        color = StockTheme.colors.textPrimary,
                        fontSize = 16.toDpTextUnit()
                    ).toSpanStyle()
                ) {
                    append("/${basePlan.period.displayText}")
                }
            }
            // The label sits above the price and appears only for the plan already bought, so
            // other plans start directly with the price.
            if (basePlan.isCurrentPurchased) {
                Text(
                    text = stringResource(R.string.subscription_management_current_plan),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 12.toDpTextUnit()
                )
            }
            Text(
                text = price,
                color = StockTheme.colors.textPrimary
            )
            // A null description leaves the line out entirely instead of drawing an empty Text.
            if (description != null) {
                Text(
                    text = description,
                    color = StockTheme.colors.textSecondary,
                    fontSize = 12.toDpTextUnit()
                )
            }
        }
        // When isSelectable is false, no radio button is drawn, and the weighted column takes the
        // whole row.
        if (isSelectable) {
            RadioButton(
                selected = isSelected,
                onClick = remember(onSelected) { BasePlanOptionRadioSelectAction(onSelected) },
                colors = RadioButtonDefaults.colors(
                    selectedColor = StockTheme.colors.iconPrimary,
                    unselectedColor = StockTheme.colors.iconSecondary
                )
            )
        }
    }
}
