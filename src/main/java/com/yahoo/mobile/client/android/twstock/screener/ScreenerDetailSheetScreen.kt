/*
 * Renders the screener detail sheet from a loading, error or success state: a loader, an empty
 * view with a retry action, or a status bar above a list of the selected criteria. In the success
 * case, an error message carried by the model is shown once as a snackbar, and onErrorShown then
 * lets the caller clear it. Each criterion row styles its matrix titles inside the combined title
 * and marks subscribed criteria with an icon.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.screener.create.CriteriaEditUiModel
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.screener.criteria.getCriteriaTitleWithMatrix
import com.yahoo.mobile.client.android.twstock.view.State

@Composable
fun ScreenerDetailSheetScreen(
    uiState: State<CriteriaEditUiModel>,
    isExpanded: Boolean,
    collapse: () -> Unit,
    expand: () -> Unit,
    onRefresh: () -> Unit,
    onErrorShown: () -> Unit,
) {
    // The scaffold state is remembered so the snackbar host survives recomposition and the effect
    // below can post messages to it.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = StockTheme.colors.backgroundLevel1,
        content = { paddingValues ->
            when (uiState) {
                is State.Loading -> {
                    StockLoader(Modifier.fillMaxSize())
                }

                is State.Error -> {
                    // An Error state that carries no error leaves the content slot empty, because
                    // this returns from the Scaffold content lambda.
                    val error = uiState.errorOrNull() ?: return@Scaffold

                    StockEmptyView(error, Modifier.fillMaxSize(), onRefresh)
                }

                is State.Success -> {
                    // Likewise, a Success state with no value draws nothing.
                    val uiModel = uiState.getOrNull() ?: return@Scaffold
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(paddingValues)
                            .background(StockTheme.colors.backgroundLevel2)
                    ) {
                        ScreenerStatusBar(uiModel.screenerStatusBarModel, false, isExpanded, { collapse() }, { expand() })
                        LazyColumn(Modifier.fillMaxSize()) {
                            val criteria = uiModel.selectedCriteria

                            // Every criterion, including the last, is followed by a divider.
                            items(criteria.size) { index ->
                                CriteriaItem(criteria[index])
                                StockDivider()
                            }
                        }
                    }

                    // Keyed on the message, so the effect restarts only when the message changes.
                    // showSnackbar suspends until the snackbar is dismissed, so onErrorShown runs
                    // afterwards. The same non-null text set twice in a row without clearing shows
                    // no second snackbar.
                    LaunchedEffect(uiModel.errorMessage) {
                        uiModel.errorMessage?.let { message ->
                            scaffoldState.snackbarHostState.showSnackbar(message)
                            onErrorShown()
                        }
                    }
                }

                else -> Unit // do nothing
            }
        }
    )
}

@Composable
private fun CriteriaItem(criteria: CriteriaGroup.Category.Criteria) {
    // Joins the criterion title with the titles of its current matrices into one display string.
    val criteriaTitleWithMatrix =
        criteria.title.getCriteriaTitleWithMatrix(criteria.currentMatrices.map { it.title })
    val matrixTextStyle = SpanStyle(
        color = StockTheme.colors.textTertiary,
        fontWeight = FontWeight.Medium
    )
    val text = buildAnnotatedString {
        append(criteriaTitleWithMatrix)
        // Highlight each matrix title inside the combined title
        criteria.currentMatrices.forEach { matrix ->
            val idx = criteriaTitleWithMatrix.indexOf(matrix.title)
            // indexOf finds only the first occurrence, and titles not found are skipped. For
            // example, in "PE above 10" with matrix "10", idx is 9, so characters 9 to 11 get the
            // tertiary color and medium weight.
            if (idx >= 0) {
                addStyle(
                    start = idx,
                    end = idx + matrix.title.length,
                    style = matrixTextStyle
                )
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) lets the text take the remaining width, which keeps the icon at the end of
        // the row.
        Text(
            text = text,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            modifier = Modifier.weight(1f).padding(end = 12.dp)
        )
        // The icon appears only for subscribed criteria, and its null content description keeps
        // screen readers from announcing it.
        if (criteria.isSubscribed) {
            Image(
                painter = painterResource(R.drawable.ic_subscription),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
