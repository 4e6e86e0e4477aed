/*
 * Shows a loading indicator, an error view with a retry action, or a list of selected screener
 * criteria, depending on the given state. The screen walks the selected criteria and hands each
 * one to CriteriaItem. It wraps the callbacks so that a removal or a matrix edit reports the
 * criteria's position in that list. CriteriaItem builds the title text with each current matrix
 * title styled as a link. It records where each link sits after layout, and a tap on a link opens
 * a dropdown to replace that matrix. Menu visibility and menu positions are kept per criteria id
 * across recompositions.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup.Category
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup.Category.Criteria.Matrix
import com.yahoo.mobile.client.android.twstock.screener.criteria.getCriteriaTitleWithMatrix
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Both callbacks receive the criteria's index in selectedCriteria, so the caller can update that
 * entry without searching for it.
 */
@Composable
internal fun CriteriaEditSheetScreen(
    uiState: State<CriteriaEditUiModel>,
    config: StockSnackbarConfig?,
    onRemoveClick: (index: Int, criteria: Category.Criteria) -> Unit,
    onEditMatrixSelected: (index: Int, matrixIndex: Int, matrix: Matrix) -> Unit,
    onRefresh: () -> Unit,
) {
    StockScaffold(
        snackbarConfig = config,
    ) { paddings ->
        when (uiState) {
            is State.Loading -> StockLoader(modifier = Modifier.fillMaxSize())
            is State.Error -> {
                // If the error state carries no error, the scaffold content returns early and the
                // error area stays empty; the return exits only this lambda, not the composable.
                val error = uiState.errorOrNull() ?: return@StockScaffold
                StockEmptyView(
                    error = error,
                    modifier = Modifier.fillMaxSize(),
                    onActionClick = onRefresh,
                )
            }
            is State.Success -> {
                // A success state with no data likewise draws nothing.
                val data = uiState.getOrNull() ?: return@StockScaffold

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddings)
                        .background(color = StockTheme.colors.backgroundLevel2),
                ) {
                    // The row index is captured here so that CriteriaItem only deals with matrix
                    // indices, and the outer index is added back when the callbacks fire.
                    itemsIndexed(data.selectedCriteria) { index, criteria ->
                        CriteriaItem(
                            criteria = criteria,
                            userSubscribed = data.isUserSubscribed,
                            onRemoveClick = { onRemoveClick(index, it) },
                            onEditMatrixSelected = { matrixIndex, matrix ->
                                onEditMatrixSelected(index, matrixIndex, matrix)
                            }
                        )

                        StockDivider()
                    }

                    item {
                        // The trailing spacer takes the navigation bar height, so the last row can
                        // scroll clear of the system bar.
                        Spacer(modifier = Modifier.navigationBarsPadding())
                    }
                }
            }
        }
    }
}

/**
 * The title is a ClickableText whose link spans carry matrix indices. Tapping a span expands that
 * matrix's dropdown, which is placed at the x position measured for it during text layout.
 */
@Composable
private fun CriteriaItem(
    criteria: Category.Criteria,
    userSubscribed: Boolean,
    onRemoveClick: (Category.Criteria) -> Unit,
    onEditMatrixSelected: (Int, Matrix) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_removable),
            modifier = Modifier
                .size(24.dp)
                .clickable {
                    onRemoveClick(criteria)
                },
            contentDescription = null,
        )

        Spacer(modifier = Modifier.width(8.dp))

        // This map is rebuilt on every composition and maps each matrix index whose title is found
        // in the text to its offset. Layout and the menu loop both read it by that matrix index.
        val clickable = mutableMapOf<Int, Int>()
        val displayText =
            criteria.title.getCriteriaTitleWithMatrix(criteria.currentMatrices.map { it.title })
        // A criteria that needs a subscription the user lacks gets no link spans and no clickable
        // entries, so none of its menus can open; its text is drawn in the disabled colour.
        val isDisabled = criteria.isSubscribed && !userSubscribed
        val annotatedString = buildAnnotatedString {
            append(displayText)

            if (isDisabled.not()) {
                criteria.currentMatrices.forEachIndexed { index, matrix ->
                    val start = displayText.indexOf(matrix.title)
                    // A title not found in the text (indexOf returns -1) gets no link, no offset
                    // entry and therefore no menu.
                    if (start >= 0) {
                        // The anchor is one character before the title, clamped at zero. For
                        // example, a title starting at 5 gives offset 4, and one starting at 0
                        // gives 0. This offset is later turned into a horizontal pixel position
                        // for the menu.
                        clickable[index] = (start - 1).coerceAtLeast(0)

                        // The matrix index is stored as a string, and onClick parses it back with
                        // toInt to find the matching expansion flag.
                        addStringAnnotation(
                            tag = "matrix",
                            annotation = index.toString(),
                            start = start,
                            end = start + matrix.title.length,
                        )

                        addStyle(
                            style = SpanStyle(
                                color = StockTheme.colors.textLink,
                                fontWeight = FontWeight.Medium,
                            ),
                            start = start,
                            end = start + matrix.title.length,
                        )
                    }
                }
            }
        }

        // dropdown menu visibility for each clickable offset
        val isMenuExpanded = remember(criteria.id) {
            // The list is keyed on criteria.id, so expansion flags survive recomposition and are
            // rebuilt only when a different criteria occupies this row. It is sized by
            // currentMatrices, which is what the stored indices refer to.
            MutableList(criteria.currentMatrices.size) { mutableStateOf(false) }
        }

        // start offset for each clickable offset
        val menuOffset = remember(criteria.id) {
            // These values start at 0f and are filled by onTextLayout, so a menu uses the measured
            // position once layout has run.
            MutableList(criteria.currentMatrices.size) { mutableStateOf(0f) }
        }

        // weight(1f) lets the text take the remaining row width, keeping the VIP icon at the far
        // end.
        ClickableText(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            text = annotatedString,
            style = StockTheme.typography.itemSubtitle.copy(
                color = if (isDisabled) StockTheme.colors.textDisabled else StockTheme.colors.textPrimary
            ),
            onTextLayout = {
                clickable.forEach { (index, offset) ->
                    menuOffset[index].value = it.getHorizontalPosition(offset, false)
                }
            },
            onClick = { offset ->
                annotatedString.getStringAnnotations("matrix", offset, offset)
                    .firstOrNull()?.let {
                        // Only a tap inside a matrix span finds an annotation; taps elsewhere in
                        // the text do nothing.
                        isMenuExpanded[it.item.toInt()].value = true
                    }
            }
        )

        // The icon marks criteria that require a subscription, whether or not the user has one.
        if (criteria.isSubscribed) {
            StockVipIcon(modifier = Modifier.size(20.dp))
        }

        // Show the dropdown menu of each expanded matrix
        clickable.keys.forEach { index ->
            if (isMenuExpanded[index].value) {
                val offsetX = menuOffset[index].value
                // The menu offers criteria.matrices[index] as the choices for this slot, with the
                // current one highlighted. A selection reports the matrix index upward, and
                // dismissing clears only this slot's flag.
                CriteriaMatrixDropDownMenu(
                    xOffset = offsetX,
                    currentItem = criteria.currentMatrices[index],
                    items = criteria.matrices[index],
                    onItemClick = { onEditMatrixSelected(index, it) },
                    onDismissRequest = { isMenuExpanded[index].value = false }
                )
            }
        }
    }
}
