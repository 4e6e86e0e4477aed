/*
 * Shows the details of one analysis index in a bottom sheet: whether it passed, its title, and a
 * scrollable table built from a grid of strings. show() packs the index into the fragment
 * arguments as a Parcelable. The fragment reads it back lazily while composing and hands it to
 * DetailScreen along with a close callback that dismisses the sheet. DetailScreen treats the first
 * row of the grid as column titles and the first column as row titles, so table indexes are
 * shifted by one when reading cells.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockBottomSheetHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCellText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCornerText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableRowTitleText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableUiSpec

/**
 * Bottom sheet with the details of one analysis index, opened from the index rows of
 * QspAnalysisFragment.
 */
class QspAnalysisDetailBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Read once, on first use during composition. If the arguments are missing or hold another
     * type, it throws IllegalArgumentException with the key as its message, so the fragment has to
     * be built through show().
     */
    private val index: QspAnalysisUiModel.Section.Index by lazy {
        arguments?.get(ARG_INDEX) as? QspAnalysisUiModel.Section.Index
            ?: throw IllegalArgumentException(ARG_INDEX)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so the Compose
            // tree is torn down with the fragment's view rather than only when the view leaves its
            // window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The sheet is always themed with the flag set to true, the same argument the
                // preview passes as darkTheme.
                StockTheme(true) {
                    // The close button in the header reaches the fragment through this lambda,
                    // which dismisses the dialog.
                    DetailScreen(index) { dismiss() }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet draws its own rounded background.
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    companion object {
        /**
         * Used as the transaction tag when the dialog fragment is added to the given
         * FragmentManager.
         */
        private val TAG = QspAnalysisDetailBottomSheetFragment::class.java.simpleName
        private const val ARG_INDEX = "INDEX"

        /**
         * Builds a new instance on every call and shows it through the given FragmentManager.
         */
        fun show(index: QspAnalysisUiModel.Section.Index, fragmentManager: FragmentManager) {
            QspAnalysisDetailBottomSheetFragment().apply {
                // The index travels in the arguments Bundle, which the framework restores when the
                // fragment is recreated. That is why it is read from arguments and not passed to a
                // constructor.
                arguments = Bundle().apply { putParcelable(ARG_INDEX, index) }
            }.show(fragmentManager, TAG)
        }
    }
}

/**
 * Lays out the sheet from top to bottom: header, pass status row, index title, optional detail
 * table, then bottom padding, all on a background with rounded top corners.
 */
@Composable
internal fun DetailScreen(
    index: QspAnalysisUiModel.Section.Index,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp),
                color = StockTheme.colors.backgroundLevel2
            )
            .then(
                // Long tables scroll inside the bottom sheet
                if (index.details.orEmpty().count() <= 10) {
                    Modifier
                } else {
                    // The count includes the header row. For example, 11 rows (one header and ten
                    // data rows) cross the threshold and get the interop connection. That
                    // connection forwards Compose scroll deltas to the view-based bottom sheet, so
                    // the sheet and the table scroll together.
                    Modifier.nestedScroll(rememberNestedScrollInteropConnection())
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows the fixed detail title and a close action that calls onClose.
        StockBottomSheetHeader(
            title = stringResource(R.string.symbol_analysis_detail_title),
            onCloseClick = onClose
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .heightIn(min = 20.dp)
                    .padding(
                        horizontal = 20.dp,
                        vertical = 0.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isPassed is a nullable Boolean, so there are three outcomes. True gives a green
                // check and the passed text, false gives a red cross and the not-passed text, and
                // null falls through to the generic empty-data text with no icon.
                when (index.isPassed) {
                    true -> {
                        // The icon gets no content description because the text beside it already
                        // states the result.
                        Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = StockTheme.colors.textHighLightGreen
                        )

                        Spacer(modifier = Modifier.width(4.dp))

                        Text(
                            text = stringResource(R.string.symbol_analysis_index_passed),
                            fontSize = 16.sp,
                            color = StockTheme.colors.textHighLightGreen
                        )
                    }

                    false -> {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = StockTheme.colors.textHighLightRed
                        )

                        Spacer(modifier = Modifier.width(4.dp))

                        Text(
                            text = stringResource(R.string.symbol_analysis_index_not_passed),
                            fontSize = 16.sp,
                            color = StockTheme.colors.textHighLightRed
                        )
                    }

                    else -> {
                        Text(
                            text = stringResource(R.string.data_empty),
                            fontSize = 16.sp,
                            color = StockTheme.colors.textPrimary
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // title holds a string resource id and is resolved here for the current locale.
            val statusName = stringResource(index.title)

            Text(
                text = statusName,
                modifier = Modifier.padding(
                    horizontal = 20.dp,
                    vertical = 0.dp
                ),
                fontSize = 16.sp,
                color = StockTheme.colors.textPrimary
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The first row holds the column titles and the first column holds the row titles
            val numberOfColumns = index.details?.firstOrNull()?.let { firstRow -> firstRow.size - 1 } ?: 0

            // Data rows exclude the header row, and the column count above comes from the first
            // row only. For a 4×3 grid that gives 3 rows and 2 columns. A later row shorter than
            // the first renders its missing cells as empty strings.
            val numberOfRows = index.details?.let { details -> details.size - 1 } ?: 0

            // The table appears only when there is at least one data row and one data column. A
            // grid holding just a header row or a single column shows nothing between the spacers.
            // The null check also lets the lambdas below read details without safe calls.
            if (index.details != null && numberOfColumns > 0 && numberOfRows > 0) {

                // Width in dp of the corner and row-title column. Each data column gets a fixed
                // 120 dp.
                val rowTitleWeight = 76

                // Builds one width per data column, so the list length matches the columnSize
                // given to the spec.
                val columnWeights = (0 ..< numberOfColumns).map { 120 }

                // Header and data rows both use a fixed height of 40 dp.
                val tableUiSpec = StockScrollableTableUiSpec(
                    columnSize = numberOfColumns,
                    rowSize = numberOfRows,
                    cornerWidthInDp = rowTitleWeight,
                    columnWidthInDpList = columnWeights,
                    headerRowHeightInDp = 40,
                    dataRowHeightInDp = 40
                )

                // The content lambdas receive zero-based indexes over the data area only, so each
                // adds one to reach into details. Cell (0, 0) reads details[1][1], and column
                // title 0 reads details[0][1]. An index outside the grid yields an empty string
                // instead of throwing.
                StockScrollableTable(
                    uiSpec = tableUiSpec,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    cornerContent = {
                        val text = index.details.firstOrNull()?.firstOrNull() ?: ""
                        StockScrollableTableCornerText(text = text)
                    },
                    columnTitleContent = { columnIndex ->
                        val text = index.details.getOrNull(0)?.getOrNull(columnIndex + 1) ?: ""
                        StockScrollableTableColumnTitleText(text = text)
                    },
                    rowTitleContent = { rowIndex ->
                        val text = index.details.getOrNull(rowIndex + 1)?.getOrNull(0) ?: ""
                        StockScrollableTableRowTitleText(text = text)
                    },
                    cellContent = { rowIndex, columnIndex ->
                        val text = index.details.getOrNull(rowIndex + 1)?.getOrNull(columnIndex + 1) ?: ""
                        StockScrollableTableCellText(text = text)
                    },
                )
            }

            // Bottom padding under the table, or under the title when no table is drawn.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SectionPreview() {
    StockTheme(darkTheme = true) {

    }
}
