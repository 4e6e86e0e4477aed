/*
 * Holds ready-made composable lambdas for the symbol PK screen: a description sheet body, a chart
 * header sample, and a table sample filled with fixed demo data. The table sample builds a
 * SymbolPkTableUiSpec and passes SymbolPkTable one lambda per slot (chart, corner, column header,
 * section header, row title, cell), each taking the indexes the table supplies. The column-header
 * lambda reads three parallel lists by the same index, and each list holds five entries, matching
 * the first argument given to SymbolPkTableUiSpec.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCellText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableRowTitleText

/**
 * Each lambda is stored in a val, so every use gets the same instance.
 */
object ComposableSingletonsSymbolPkActivity {

    /**
     * The ColumnScope receiver lets this lambda fill a column-shaped sheet slot.
     */
    internal val descriptionSheetContent: @Composable ColumnScope.() -> Unit = {
        SymbolPkDescriptionScreen()
    }

    /**
     * Fixed to RevenueGrowth mode with an empty callback, so choosing a mode does nothing.
     */
    internal val chartHeaderPreview: @Composable () -> Unit = {
        ChartHeader(
            SymbolPkActivity.ChartMode.RevenueGrowth,
            {}
        )
    }

    // Placeholder shown in place of the chart
    internal val chartPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .background(StockTheme.colors.backgroundLevel1),
            contentAlignment = Alignment.TopStart
        ) {
            // The text's own align modifier centres it and overrides the box's TopStart alignment.
            Text(
                text = "CHART",
                color = StockTheme.colors.textPrimary,
                fontSize = 24.sp,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }

    /**
     * The corner's click handler is empty.
     */
    internal val tableCorner: @Composable BoxScope.() -> Unit = {
        TableCorner({})
    }

    /**
     * Shows both indexes so the values the table passes can be seen, e.g. section 1, row 3
     * displays "1 - 3".
     */
    internal val rowTitle: @Composable BoxScope.(Int, Int) -> Unit = { section: Int, row: Int ->
        StockScrollableTableRowTitleText("$section - $row")
    }

    /**
     * The label follows parameter position: arguments (2, 0, 4) display "2 - (0, 4)".
     */
    internal val cellContent: @Composable BoxScope.(Int, Int, Int) -> Unit =
        { row: Int,
          section: Int,
          column: Int ->
            StockScrollableTableCellText("$row - ($section, $column)")
        }

    // Sample table filled with fixed demo data
    internal val symbolPkTablePreview: @Composable () -> Unit = {
        val headerSections = listOf(4, 5, 3)
        val symbolIndexes = listOf(
            Pair(first = 0, second = 1),
            Pair(first = 1, second = 2),
            Pair(first = 2, second = 2),
        )
        val tableUiSpec = SymbolPkTableUiSpec(5, headerSections, symbolIndexes)
        val symbolNameList = listOf(
            "台積電電電電電電",
            "聯電",
            "台積電",
            "聯電",
            "台積電",
        )
        val symbolIdList = listOf(
            "2330",
            "23033333333333",
            "2330",
            "2303",
            "2330",
        )
        val symbolColorList = listOf(
            StockTheme.colors.chartCategory1,
            StockTheme.colors.chartCategory2,
            StockTheme.colors.chartCategory3,
            StockTheme.colors.chartCategory4,
            StockTheme.colors.chartCategory5,
        )
        val tablePeriod = SymbolPkUiModel.TablePeriod(
            "2022 全年度",
            "2022",
        )
        val headerExampleList = listOf(
            SymbolPkUiModel.TableItem.SectionHeader(SymbolPkUiModel.TableSection.Fundamental),
            SymbolPkUiModel.TableItem.MultiPeriodSectionHeader(
                SymbolPkUiModel.TableSection.FinanceReport,
                tablePeriod,
                listOf(
                    tablePeriod,
                ),
            ),
            SymbolPkUiModel.TableItem.SubscriptionSectionHeader(SymbolPkUiModel.TableSection.CashFlow),
        )
        Column(modifier = Modifier.fillMaxSize()) {
            // Arguments are positional: spec, modifier, chart slot, corner, column header by
            // index, section header by index, row title, then cell.
            SymbolPkTable(
                tableUiSpec,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                chartPlaceholder,
                tableCorner,
                { index: Int ->
                    TableHeader(
                        symbolColorList[index],
                        symbolIdList[index],
                        symbolNameList[index],
                    )
                },
                { index: Int ->
                    val headerExample = headerExampleList[index] as SymbolPkUiModel.SectionHeader
                    // The cast throws ClassCastException for any headerExampleList entry that is
                    // not a SymbolPkUiModel.SectionHeader. The index comes from the section-header
                    // slot, and headerExampleList has three entries, the same as headerSections.
                    // The section-and-period callback and the last callback are both empty.
                    TableSectionHeader(
                        headerExample,
                        true,
                        { _: SymbolPkUiModel.TableSection, _: SymbolPkUiModel.TablePeriod ->
                        },
                        {
                        },
                    )
                },
                rowTitle,
                cellContent,
            )
        }
    }

}
