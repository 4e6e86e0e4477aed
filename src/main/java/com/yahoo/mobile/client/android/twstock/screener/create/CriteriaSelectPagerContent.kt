/*
 * Renders one pager page of the criteria picker. The page index selects a group from the UI model.
 * A remembered category index and a measured width are kept for each page. A LazyColumn then shows
 * a header of category buttons, followed by the criteria of the selected category. The click and
 * matrix callbacks and the subscription popup flag are passed down to each criteria row.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

/**
 * One instance is built with the model and callbacks and is then invoked for every page, so the
 * state lives in each page's composition, not in the class.
 */
class CriteriaSelectPagerContent(
    private val uiModel: CriteriaSelectUiModel,
    private val onCriteriaClick: (CriteriaGroup.Category.Criteria) -> Unit,
    private val onMatrixSelected: (groupIndex: Int, categoryIndex: Int, criteriaIndex: Int, optionIndex: Int, matrix: CriteriaGroup.Category.Criteria.Matrix) -> Unit,
    private val showSubscriptionPopupDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // The page must be a valid index into displayGroups, otherwise this line throws.
        val group = uiModel.displayGroups[page]
        // The index starts at the first category, so the group needs at least one category for the
        // list lookup below.
        val selectedCategoryIndex = remember { mutableStateOf(0) }
        // This is passed to CategoryButtons as mutable state together with density, so the header
        // can hold a width in dp.
        val dpWidth = remember { mutableStateOf(0.dp) }
        val density = LocalDensity.current

        // The content lambda is remembered on group, density, callbacks and page only.
        // selectedCategoryIndex is not a key; its value is read when LazyColumn runs the lambda.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = remember<LazyListScope.() -> Unit>(group, density, onCriteriaClick, onMatrixSelected, page) {
                {
                    // Header
                    item {
                        // The header is the single first item, so the criteria rows start after
                        // it.
                        CategoryButtons(
                            group,
                            density,
                            dpWidth,
                            selectedCategoryIndex
                        )
                    }

                    // Criteria of the currently selected category
                    val criteriaList =
                        group.categories[selectedCategoryIndex.value].criteriaList
                    // Each row gets its index and the list of the selected category, passed twice,
                    // plus the page and the category state.
                    itemsIndexed(criteriaList) { i, _ ->
                        CriteriaListItem(
                            i,
                            criteriaList,
                            onCriteriaClick,
                            showSubscriptionPopupDelegate,
                            onMatrixSelected,
                            page,
                            criteriaList,
                            selectedCategoryIndex
                        )
                    }
                }
            }
        )
    }
}
