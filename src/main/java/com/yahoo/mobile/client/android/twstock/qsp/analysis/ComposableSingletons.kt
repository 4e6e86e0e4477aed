/*
 * Holds ready-made composable lambdas as fields of nested objects, so each lambda is created once,
 * when its object is first accessed, and then reused. The analysis fragment's object supplies a
 * lazy-list item that draws a divider, a disclaimer and trailing space. It also supplies a bar
 * chart and an analysis section built from fixed literal data. The bottom-sheet object supplies a
 * detail screen for one index together with a fixed table.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider

/**
 * Composable lambda singletons for QspAnalysisFragment.kt and QspAnalysisDetailBottomSheetFragment.kt.
 */
object ComposableSingletons {

    /**
     * The fields are internal, so only code in this module can reach them.
     */
    object QspAnalysisFragmentKt {
        /**
         * The LazyItemScope receiver means this lambda can only run inside a lazy list's item
         * builder, not as a plain composable. The text padding has no bottom value, so the 56dp
         * spacer is the only space below the disclaimer.
         */
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            StockModuleDivider()

            Text(
                text = stringResource(id = R.string.symbol_analysis_disclaimer),
                color = StockTheme.colors.textSecondary,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp)
            )

            Spacer(modifier = Modifier.height(56.dp))
        }

        /**
         * The arguments are positional, so what each one means depends on the order of BarChart's
         * parameters. All three are String, so reordering those parameters would compile without
         * error and silently change what is drawn.
         */
        internal val lambda_2: @Composable () -> Unit = {
            BarChart(
                "台積電", "100", "80"
            )
        }

        /**
         * The counts agree with the index list: accumulatedSuccessCount 2 is the two indexes with
         * isPassed = true, and totalCount 4 is the list size.
         */
        internal val lambda_3: @Composable () -> Unit = {
            Section(
                "台積電",
                QspAnalysisUiModel.Section(
                    title = R.string.symbol_analysis_revenue_growth,
                    description = R.string.symbol_analysis_revenue_growth_description,
                    result = R.string.symbol_analysis_revenue_growth_result_passed,
                    isPassed = true,
                    passedCount = 2,
                    totalCount = 4,
                    indices = listOf(
                        QspAnalysisUiModel.Section.Index(
                            isPassed = true,
                            title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_month,
                        ),
                        QspAnalysisUiModel.Section.Index(
                            isPassed = true,
                            title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_acc_month,
                        ),
                        QspAnalysisUiModel.Section.Index(
                            isPassed = false,
                            title = R.string.symbol_analysis_revenue_growth_index_eps_yoy_quarter,
                        ),
                        QspAnalysisUiModel.Section.Index(
                            isPassed = false,
                            title = R.string.symbol_analysis_revenue_growth_index_eps_yoy_quarter_sum4,
                        )
                    ),
                    isVipOnly = true
                ),
                false,
                {}
            )
        }
    }

    /**
     * The index's details is a list of rows. The first row holds three column titles, and each
     * following row has three cells in the same order. The cells are already formatted as text,
     * negative values included, so DetailScreen receives no numbers to format.
     */
    object QspAnalysisDetailBottomSheetFragmentKt {
        /**
         * onClose is an empty lambda here, so nothing happens when the close action fires.
         */
        internal val lambda_1: @Composable () -> Unit = {
            DetailScreen(
                index = QspAnalysisUiModel.Section.Index(
                    isPassed = true,
                    title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_month,
                    details = listOf(
                        listOf("年度/月份", "月營收", "年增率"),
                        listOf("2022/11", "123,456,789", "12.34%"),
                        listOf("2022/10", "-111,222,333", "-8.23%"),
                    )
                ),
                onClose = {}
            )
        }
    }
}
