package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString

/**
 * Top-level val, so every call site shares one lambda instance; it must be invoked inside a
 * BoxScope.
 */
private val riverTableCornerLabel: @Composable BoxScope.() -> Unit = {
    StockScrollableTableCornerText(
        stringResource(R.string.river_table_corner_month)
    )
}

/**
 * The screen keeps no selection of its own: table clicks go straight to onSelectedIndexChange, and
 * the caller is expected to supply an updated riverSectionModel.
 */
@Composable
fun RiverDetailScreen(
    symbolId: String,
    symbolName: String,
    riverSectionModel: RiverSectionUiModel,
    onSelectedIndexChange: (qspIndex: Int) -> Unit,
    onClose: () -> Unit,
    onRefresh: () -> Unit,
    onRequestLogin: () -> Unit
) {
    StockFullScreenDialog(onClose = onClose) {
        val topBarSymbolNameAnnotatedString = buildSymbolNameTopBarAnnotatedString(symbolId, symbolName)
        // remember keeps the info sheet's open flag across recompositions; it starts closed again
        // whenever the dialog re-enters composition.
        val showInfoDialog = remember { mutableStateOf(false) }
        // The sheet's title and text come from the section type, so each river type shows its own
        // explanation. Closing only clears the flag.
        if (showInfoDialog.value) {
            StockModalBottomSheet(
                title = stringResource(id = riverSectionModel.type.titleResId),
                content = stringResource(id = riverSectionModel.type.infoRes),
                onClose = { showInfoDialog.value = false }
            )
        }

        StockScaffold(
            topBarTitle = topBarSymbolNameAnnotatedString,
            navigationIcon = StockTopAppBarNavigationIcon.Close,
            onNavigationClick = onClose
        ) { paddingValues ->
            RiverDetailScreenContent(
                modifier = Modifier
                    .padding(paddingValues),
                riverSectionUiModel = riverSectionModel,
                onRefresh = onRefresh,
                onRequestLogin = onRequestLogin,
                onSpecificListClick = onSelectedIndexChange,
                onInfoClick = { showInfoDialog.value = true }
            )
        }
    }
}
