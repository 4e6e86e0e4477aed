/*
 * Binds a criterion's page and row index to a matrix-choice callback. The category index is read
 * when the callback fires, so a cached instance still reports the current category.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup

internal class MatrixSelectionHandler(
    private val onMatrixSelected: (Int, Int, Int, Int, CriteriaGroup.Category.Criteria.Matrix) -> Unit,
    private val page: Int,
    private val index: Int,
    private val selectedCategoryIndex: MutableState<Int>
) : (Int, CriteriaGroup.Category.Criteria.Matrix) -> Unit {
    override operator fun invoke(matrixIndex: Int, matrix: CriteriaGroup.Category.Criteria.Matrix) {
        // Arguments are page, category, row, matrix index, then matrix. For example, page 1,
        // category 2, row 4 and matrix 0 give (1, 2, 4, 0, matrix).
        onMatrixSelected(page, selectedCategoryIndex.value, index, matrixIndex, matrix)
    }
}
