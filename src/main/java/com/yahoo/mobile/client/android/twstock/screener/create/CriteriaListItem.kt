/*
 * Draws one criterion row of a lazy list and, unless it is the last one, a divider below it. Taps
 * go through a handler that may open the subscription popup instead of calling onCriteriaClick.
 * Matrix choices go through a handler that adds page, row and category indexes before calling
 * onMatrixSelected. Both handlers are remembered so recomposition does not create new callback
 * objects.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

@Suppress("LongParameterList")
@Composable
internal fun LazyItemScope.CriteriaListItem(
    i: Int,
    items: List<Any>,
    onCriteriaClick: (CriteriaGroup.Category.Criteria) -> Unit,
    showSubscriptionPopup: MutableState<Boolean>,
    onMatrixSelected: (Int, Int, Int, Int, CriteriaGroup.Category.Criteria.Matrix) -> Unit,
    page: Int,
    criteriaList: List<Any>,
    selectedCategoryIndex: MutableState<Int>
) {
    // items[i] must be a Criteria. Any other element type throws a ClassCastException here.
    val criteria = items[i] as CriteriaGroup.Category.Criteria
    // The handler is rebuilt only when onCriteriaClick changes. If a different
    // showSubscriptionPopup state is passed later, the remembered handler keeps the first one.
    val criteriaClickHandler =
        remember(onCriteriaClick) {
            CriteriaClickHandler(
                onCriteriaClick,
                showSubscriptionPopup
            )
        }
    // selectedCategoryIndex is not a key because the handler reads its value on each call, so it
    // always reports the current category.
    val matrixSelectionHandler =
        remember(onMatrixSelected, page, i) {
            MatrixSelectionHandler(
                onMatrixSelected,
                page,
                i,
                selectedCategoryIndex
            )
        }
    CriteriaItem(
        criteria = criteria,
        onClick = criteriaClickHandler,
        onMatrixSelected = matrixSelectionHandler
    )

    // The check uses criteriaList.size, not items. With five criteria, rows 0 to 3 get a divider
    // and row 4 does not.
    if (i != criteriaList.size - 1) {
        StockDivider()
    }
}

/**
 * A subscriber-only criterion tapped by a user without the subscription raises the subscription
 * popup; any other criterion is reported to onCriteriaClick.
 */
private class CriteriaClickHandler(
    private val onCriteriaClick: (CriteriaGroup.Category.Criteria) -> Unit,
    private val showSubscriptionPopup: MutableState<Boolean>
) : (CriteriaGroup.Category.Criteria) -> Unit {
    override fun invoke(criteria: CriteriaGroup.Category.Criteria) {
        // Only criteria marked isSubscribed are gated. Every other criterion reaches
        // onCriteriaClick whatever the subscription state.
        if (criteria.isSubscribed && !SubscriptionManager.isScreenerSavedEnable()) {
            showSubscriptionPopup.value = true
        } else {
            onCriteriaClick(criteria)
        }
    }
}
