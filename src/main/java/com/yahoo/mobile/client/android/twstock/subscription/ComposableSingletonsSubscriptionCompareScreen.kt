package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

internal object `ComposableSingletons$SubscriptionCompareScreenKt` {
    /**
     * Puts the table title string in the top-left corner cell.
     */
    internal var `lambda-1`: @Composable BoxScope.() -> Unit = {
        StockScrollableTableCornerText(
            scope = this,
            text = stringResource(R.string.subscription_management_compare_table_corner)
        )
    }

    /**
     * column indexes subscription_compare_columns. An index past the end of the array throws.
     */
    internal var `lambda-2`: @Composable BoxScope.(Int) -> Unit = { column ->
        StockScrollableTableColumnTitleText(
            scope = this,
            text = stringArrayResource(R.array.subscription_compare_columns)[column]
        )
    }

    internal var `lambda-3`: @Composable BoxScope.(Int) -> Unit = { section ->
        Text(
            text = stringArrayResource(R.array.subscription_compare_sections)[section],
            modifier = this.align(Modifier.fillMaxWidth(), Alignment.Center),
            color = StockTheme.colors.textSecondary,
            fontSize = 14.toDpTextUnit(),
            maxLines = 1,
            style = StockTheme.typography.medium
        )
    }

    /**
     * sectionItemsResources[section] gives an array resource id, and row picks the label from it.
     * Indices must match sectionDataList, or the lookup throws.
     */
    internal var `lambda-4`: @Composable BoxScope.(Int, Int) -> Unit = { section, row ->
        Text(
            text = stringArrayResource(sectionItemsResources[section])[row],
            modifier = this.align(Modifier.fillMaxWidth(), Alignment.Center),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.toDpTextUnit(),
            maxLines = 2
        )
    }

    /**
     * Every row holds a pair. Column 0 reads first and every other column reads second. Icon and
     * text colour follow the same split.
     */
    internal var `lambda-5`: @Composable BoxScope.(Int, Int, Int) -> Unit = { section, row, column ->
        val data = sectionDataList[section][row]
        val bool = when (column) {
            0 -> data.first
            else -> data.second
        }
        val contentColor = when (column) {
            0 -> StockTheme.colors.iconPrimary
            else -> StockTheme.colors.textHighLightPurple
        }
        when {
            // Only a true value draws the check mark, and it sits at the end of the cell.
            bool == true -> {
                Icon(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = null,
                    modifier = this.align(
                        Modifier.size(24.dp),
                        Alignment.CenterEnd,
                    ),
                    tint = contentColor,
                )
            }

            // An Int is read as a string resource id and shown as text. False, null or any other
            // type draws nothing, so the cell stays empty.
            bool is Int -> {
                Text(
                    text = stringResource(bool),
                    modifier = this.align(
                        Modifier.wrapContentSize(),
                        Alignment.CenterEnd,
                    ),
                    color = contentColor,
                    fontSize = 16.toDpTextUnit(),
                    maxLines = 2
                )
            }
        }
    }

    /**
     * Passes the five cell builders to the table, which fills the whole content area.
     */
    internal var `lambda-6`: @Composable (PaddingValues) -> Unit = {
        SubscriptionCompareTable(
            modifier = Modifier.fillMaxSize(),
            cornerContent = `ComposableSingletons$SubscriptionCompareScreenKt`.`lambda-1`,
            headerContent = `ComposableSingletons$SubscriptionCompareScreenKt`.`lambda-2`,
            sectionContent = `ComposableSingletons$SubscriptionCompareScreenKt`.`lambda-3`,
            leadingColumnItemContent = `ComposableSingletons$SubscriptionCompareScreenKt`.`lambda-4`,
            trailingColumnItemContent = `ComposableSingletons$SubscriptionCompareScreenKt`.`lambda-5`
        )
    }
}
