package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Entry i must stay aligned with SectionDataList[i]; reordering one list without the other pairs a
 * section's labels with another section's values.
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
 * Each side is either a Boolean or a string resource id, hence Any; first is free, second is vip.
 */
val SectionPortfolioData: List<Pair<Any, Any>> = listOf(
    Pair(R.string.subscription_management_compare_table_portfolio_group_free, R.string.subscription_management_compare_table_portfolio_group_vip),
    Pair(R.string.subscription_management_compare_table_portfolio_lot_free, R.string.subscription_management_compare_table_portfolio_lot_vip),
    Pair(false, true),
    Pair(false, true),
    Pair(false, true),
)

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
 * Boolean-only lists fit here because List and Pair are covariant in their type parameters.
 */
val SectionDataList: List<List<Pair<Any, Any>>> = listOf(
    SectionSymbolData,
    SectionPortfolioData,
    SectionScreenerData,
    SectionOtherData,
)

@Composable
fun SubscriptionCompareScreen(onBackPress: () -> Unit) {

    StockScaffold(
        stringResource(R.string.subscription_management_compare_plan),
        StockTopAppBarNavigationIcon.Back,
        onBackPress,
        Modifier.fillMaxSize(),
    ) {
    }
}
