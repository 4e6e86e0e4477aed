/*
 * Shows the free and VIP plans side by side as a scrollable table, inside a scaffold with a back
 * button. Fixed lists at the top hold one Pair per row for each section. SectionItemsResources
 * gives the row labels and SectionDataList gives the cell values, and both are indexed by section.
 * The composable passes lambdas to SubscriptionCompareTable, which calls them with section, row
 * and column indices. The cell lambda draws a check icon for true, shows an Int as the text of its
 * string resource, and leaves any other value as an empty cell.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

/**
 * Each array's row order must match the order of the Pairs in the list at the same index in
 * SectionDataList. For example, the portfolio array needs a label for each of its five Pairs.
 */
val SectionItemsResources = listOf(
    R.array.subscription_compare_section_symbol,
    R.array.subscription_compare_section_portfolio,
    R.array.subscription_compare_section_screener,
    R.array.subscription_compare_section_other,
)

// first: free, second: vip
val SectionSymbolData: List<Pair<Boolean, Boolean>> = listOf(
    Pair(true, true),
    Pair(false, true),
    Pair(false, true),
    Pair(false, true),
)

/**
 * Mixes string resource ids (Int) with Booleans, which is why the type is Pair<Any, Any>. An id
 * pair shows a different text for each plan, and a Boolean pair shows a check or nothing.
 */
val SectionPortfolioData: List<Pair<Any, Any>> = listOf(
    Pair(R.string.subscription_management_compare_table_portfolio_group_free, R.string.subscription_management_compare_table_portfolio_group_vip),
    Pair(R.string.subscription_management_compare_table_portfolio_lot_free, R.string.subscription_management_compare_table_portfolio_lot_vip),
    Pair(false, true),
    Pair(false, true),
    Pair(false, true),
)

/**
 * Row 1 holds string ids, row 2 shows a check in both columns, and the other rows show a check
 * only for VIP.
 */
val SectionScreenerData: List<Pair<Any, Any>> = listOf(
    Pair(false, true),
    Pair(R.string.subscription_management_compare_table_screener_saved_free, R.string.subscription_management_compare_table_screener_saved_vip),
    Pair(true, true),
    Pair(false, true),
)

val SectionOtherData: List<Pair<Boolean, Boolean>> = listOf(
    Pair(false, true),
    Pair(false, true),
    Pair(false, true),
)


/**
 * The Boolean-only lists fit List<Pair<Any, Any>> because List and Pair are covariant. The order
 * here sets the section index that every lambda below uses.
 */
val SectionDataList: List<List<Pair<Any, Any>>> = listOf(
    SectionSymbolData,
    SectionPortfolioData,
    SectionScreenerData,
    SectionOtherData,
)

@Composable
fun SubscriptionCompareScreen(onBackPress: () -> Unit) {

    // onBackPress goes straight to the scaffold and runs when the Back navigation icon is tapped.
    StockScaffold(
        stringResource(R.string.subscription_management_compare_plan),
        StockTopAppBarNavigationIcon.Back,
        onBackPress,
        Modifier.fillMaxSize(),
    ) { padding ->
        // The five cell builders go to the table, which fills the content area below the top bar.
        SubscriptionCompareTable(
            modifier = Modifier.fillMaxSize().padding(padding),
            cornerContent = {
                StockScrollableTableCornerText(
                    text = stringResource(R.string.subscription_management_compare_table_corner)
                )
            },
            columnTitleContent = { column ->
                StockScrollableTableColumnTitleText(
                    text = stringArrayResource(R.array.subscription_compare_columns)[column]
                )
            },
            sectionContent = { section ->
                Text(
                    text = stringArrayResource(R.array.subscription_compare_sections)[section],
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 14.toDpTextUnit(),
                    maxLines = 1,
                    style = StockTheme.typography.medium
                )
            },
            // SectionItemsResources[section] gives an array resource id, and row picks the label
            // from it. Indices must match SectionDataList, or the lookup throws.
            rowTitleContent = { section, row ->
                Text(
                    text = stringArrayResource(SectionItemsResources[section])[row],
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.toDpTextUnit(),
                    maxLines = 2
                )
            },
            cellContent = { section, row, column ->
                val data = SectionDataList[section][row]
                val bool = when (column) {
                    // Column 0 reads the free value, and every other column index reads the VIP
                    // value.
                    0 -> data.first
                    else -> data.second
                }
                val contentColor = when (column) {
                    // Column 0 uses the normal icon color and other columns use the purple
                    // highlight, so the icon and the text in a cell share one color.
                    0 -> StockTheme.colors.iconPrimary
                    else -> StockTheme.colors.textHighLightPurple
                }
                when {
                    // Comparing with true matches only a Boolean true. False matches neither
                    // branch, so the cell stays empty, and so does any value that is neither a
                    // Boolean nor an Int.
                    bool == true -> {
                        Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp).align(Alignment.CenterEnd),
                            tint = contentColor,
                        )
                    }

                    // An Int here is a string resource id, and the smart cast lets stringResource
                    // take it. For example, section 1, row 0, column 1 reads
                    // subscription_management_compare_table_portfolio_group_vip and shows its text
                    // in purple at the right edge.
                    bool is Int -> {
                        Text(
                            text = stringResource(bool),
                            modifier = Modifier.wrapContentSize().align(Alignment.CenterEnd),
                            color = contentColor,
                            fontSize = 16.toDpTextUnit(),
                            maxLines = 2
                        )
                    }
                }
            },
        )
    }
}
